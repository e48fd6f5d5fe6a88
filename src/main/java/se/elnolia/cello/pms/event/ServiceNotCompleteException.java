package se.elnolia.cello.pms.event;

/**
 * Thrown when the C part service is not completely booted.
 */
public class ServiceNotCompleteException extends Exception {
    /**
     * Thrown by EventSubscription.create when the CelloPms tag is not yet registered.
     */
    public ServiceNotCompleteException() {
    }
    
    public ServiceNotCompleteException(String message) {
        super(message);
    }
}
