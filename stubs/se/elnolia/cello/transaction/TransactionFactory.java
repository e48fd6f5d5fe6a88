package se.elnolia.cello.transaction;

/**
 * Stand-in for the transaction factory of the node's transaction service.
 */
public class TransactionFactory {

  private int nextTransactionId = 1;

  TransactionFactory() {
  }

  /**
   * Begins a transaction that rolls back if it is not committed within the timeout.
   */
  public synchronized Control create(int timeoutSeconds) throws TransactionRolledBackException {
    if (timeoutSeconds <= 0) {
      throw new TransactionRolledBackException("Invalid transaction timeout " + timeoutSeconds);
    }
    return new Control(new Coordinator(nextTransactionId++,
        System.currentTimeMillis() + timeoutSeconds * 1000L));
  }
}
