package se.elnolia.cello.vls;

/**
 * Stand-in for the failure of the node's credential vault (VLS).
 */
public class VLSException extends Exception {

  public VLSException(String message) {
    super(message);
  }
}
