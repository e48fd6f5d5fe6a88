/*
 * A Value paired with an attribute name that can be reset after creation.
 */
package se.elnolia.cello.neal.cm;

public interface NameValue extends Value {

  public String getName();
  
  public void setName(String name);
  
  public String toString();
}
