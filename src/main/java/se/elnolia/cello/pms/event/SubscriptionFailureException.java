package se.elnolia.cello.pms.event;

/**
 * Thrown when an event subscription can't be set up.
 */
public class SubscriptionFailureException extends Exception {
    /**
     * Thrown by EventSubscription.create when no pid reply comes from the name server.
     */
    public SubscriptionFailureException() {
    }

    public SubscriptionFailureException(String message) {
        super(message);
    }
}
