package se.elnolia.cello.neal.internal;

import org.omg.CORBA.Any;

import se.elnolia.cello.neal.cm.IllegalTypeException;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.NameValueFactory;

/**
 * This interface is the internal NEAL interface for creating a
 * NameValue object. 
 */
public interface InternalNameValueFactory extends NameValueFactory
{
 
  /**
   * Create a NameValue object.
   * @see NameValueFactory 
   */
  NameValue create (        String name, Any value) throws IllegalTypeException;
  
  /**
   * Create a NameValue object with a internal NEAL specific extra context.
   */
  NameValue create (        String name, Any value, ServiceContext ctx) throws IllegalTypeException;
  

}// End InternalNameValueFactory Interface
