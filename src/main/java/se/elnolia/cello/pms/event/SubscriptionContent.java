package se.elnolia.cello.pms.event;

/*
 * Content of an event subscription: the scanner pid, the resource id and
 * the ids of the event attributes involved.
 */
public interface SubscriptionContent {
    public int getScannerPid();
    public long getResourceId();
    /**
     * Ids of current attributes, followed by removed attributes still awaiting stop.
     */
    public long[] getAttributes();
}
