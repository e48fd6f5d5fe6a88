package se.elnolia.cello.moframework;

/**
 * Stand-in for the MO framework's failure to access a managed object.
 */
public class MoAccessException extends Exception {

  public MoAccessException(String message) {
    super(message);
  }
}
