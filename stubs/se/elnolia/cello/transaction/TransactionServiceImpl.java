package se.elnolia.cello.transaction;

/**
 * Stand-in for the node's transaction service.
 */
public class TransactionServiceImpl {

  private static final TransactionServiceImpl instance = new TransactionServiceImpl();

  private final TransactionFactory transactionFactory = new TransactionFactory();

  public static TransactionServiceImpl instance() {
    return instance;
  }

  public TransactionFactory getTransactionFactory() {
    return transactionFactory;
  }
}
