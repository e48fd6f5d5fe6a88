package se.elnolia.cello.transaction;

/**
 * Stand-in for the terminator of a transaction of the node's transaction service.
 */
public class Terminator {

  private final Coordinator coordinator;

  Terminator(Coordinator coordinator) {
    this.coordinator = coordinator;
  }

  /**
   * Commits the transaction: the registered work is done.
   */
  public void commit() throws TransactionRolledBackException, InactiveTransactionException {
    coordinator.commit();
  }
}
