package se.elnolia.cello.neal.cm;

/**
 * The Transaction interface gives control over a transaction/session.
 * <p>
 * The user can decide to commit or rollback its session.
 * 
 * <pre>
 * <code>
 * transaction.commit();
 * </code>
 * </pre>
 * 
 * Or 
 * 
 * <pre>
 * <code>
 * transaction.rollback();
 * </code>
 * 
 * </pre>
 */
public interface Transaction {
    /**
     * Terminates the transaction with a commit.
     **/
    void commit();

    /**
     * Terminates the transaction with a rollback. All changed data will be discarded.
     * 
     */
    void rollback();

    /** 
     * Commits the data persisted during the session.
     */    
    void commitSessionPersists();

    /** 
     * Rolls back the data persisted during the session.
     */    
    void rollbackSessionPersists();
    
    /**
     * This method lets the user start/restart a failed transaction.
     */  
    void restart();

    /**
     * This method lets user close this transaction/session.
     * This method must be called when the client is done with this transaction instance. 
     */  
     void end();
}
