package se.elnolia.cello.transaction;

/**
 * Stand-in for the node's transaction service: the transaction has already ended.
 */
public class InactiveTransactionException extends Exception {

  public InactiveTransactionException(String message) {
    super(message);
  }
}
