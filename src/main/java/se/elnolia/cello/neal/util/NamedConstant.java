/*
 * Base for int-valued named constants: equality and hash depend on the exact class and value,
 * while the name only feeds toString.
 */
package se.elnolia.cello.neal.util;

public class NamedConstant {
  
  public final String name;
  public final int    value;
  
  protected NamedConstant(String name, int value) {
    this.name  = name;
    this.value = value;
  }
  
  public boolean equals(Object other) {
    return other != null && getClass() == other.getClass() && 
           value == ((NamedConstant) other).value;
  }
  
  public int hashCode() {
    return value;
  }

  public String toString() {
    return name;
  }
}
