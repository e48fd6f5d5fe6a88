package se.elnolia.cello.transaction;

/**
 * Stand-in for the node's transaction service: the transaction was rolled back.
 */
public class TransactionRolledBackException extends Exception {

  public TransactionRolledBackException(String message) {
    super(message);
  }
}
