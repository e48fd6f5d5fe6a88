package se.elnolia.cello.transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the coordinator of a transaction of the node's transaction service: it collects
 * the work of the participants, which the terminator applies on commit.
 */
public class Coordinator {

  private final int transactionId;
  private final long deadline;
  private final List work = new ArrayList();
  private boolean active = true;

  Coordinator(int transactionId, long deadline) {
    this.transactionId = transactionId;
    this.deadline = deadline;
  }

  public int getTransactionID() {
    return transactionId;
  }

  /**
   * Registers work that is done when the transaction commits.
   */
  public synchronized void register(Runnable participantWork) {
    work.add(participantWork);
  }

  synchronized void commit() throws TransactionRolledBackException, InactiveTransactionException {
    if (!active) {
      throw new InactiveTransactionException("Transaction " + transactionId + " has ended");
    }
    active = false;
    if (System.currentTimeMillis() > deadline) {
      throw new TransactionRolledBackException("Transaction " + transactionId + " timed out");
    }
    for (int i = 0; i < work.size(); i++) {
      ((Runnable) work.get(i)).run();
    }
  }
}
