package se.elnolia.cello.neal.cm;

import org.omg.CORBA.TypeCode;

import se.elnolia.cello.neal.NealRuntimeException;

public class IllegalTypeException extends NealRuntimeException {

  /**
   Constructs an IllegalTypeException with a default detail message.
   */
  public IllegalTypeException() {
    super("Illegal Type");
  }

  public IllegalTypeException(Throwable t) {
    super("Illegal Type", t);
  }

  /**
   Constructs an IllegalTypeException with the specified detail message.
   
   @param s the detailed message.
   */
  public IllegalTypeException(String s) {
    super(s);
  }

  public IllegalTypeException(String s, Throwable t) {
    super(s, t);
  }

  /**
   Constructs an IllegalTypeException with the specified detail message.
   @param s the detailed message.
   */
  IllegalTypeException(String s, TypeCode clazz) {
    super(s + asString(clazz));
  }

  /**
   Constructs an IllegalTypeException with the specified detail message.
   @param s the detailed message.
   */
  IllegalTypeException(String s, TypeCode clazz, Throwable t) {
    super(s + asString(clazz), t);
  }

  /**
   Constructs an IllegalTypeException with a pre defined detail message.
   */
  IllegalTypeException(TypeCode clazz) {
    super("NEAL does not support CORBA TypeCode=" + asString(clazz));
  }

  /**
   Constructs an IllegalTypeException with a pre defined detail message.
   */
  IllegalTypeException(TypeCode clazz, Throwable t) {
    super("NEAL does not support CORBA TypeCode=" + asString(clazz), t);
  }

  private static String asString(TypeCode clazz) {

    // This call runs before the try, so clazz must be non-null. Each later call overwrites text,
    // so id is preferred, then name, then toString, then the class name. A call that throws, such
    // as name on a kind without one, leaves the previous value and skips the rest.
    String text = clazz.getClass().getName();

    try {
      text = clazz.toString();
      text = clazz.name();
      text = clazz.id();
    } catch (Throwable t) {
    }

    return text;
  }

}
