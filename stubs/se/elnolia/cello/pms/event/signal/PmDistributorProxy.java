package se.elnolia.cello.pms.event.signal;

import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.pms.event.SubscriptionContent;

/**
 * Stand-in for the proxy of the node's PM distributor: it records the event subscriptions it is
 * sent, keyed by scanner pid and resource id.
 */
public class PmDistributorProxy {

  private static final PmDistributorProxy instance = new PmDistributorProxy();

  private final Map subscriptions = new HashMap();

  public static PmDistributorProxy instance() {
    return instance;
  }

  /**
   * Sends an add-subscription: the distributor now holds the subscription's attribute ids.
   */
  public synchronized void sendAddSubscription(SubscriptionContent subscription) {
    subscriptions.put(key(subscription.getScannerPid(), subscription.getResourceId()),
        subscription.getAttributes());
  }

  /**
   * Sends a delete-subscription.
   */
  public synchronized void sendDeleteSubscription(SubscriptionContent subscription) {
    subscriptions.remove(key(subscription.getScannerPid(), subscription.getResourceId()));
  }

  /**
   * Returns the attribute ids the distributor holds for a scanner and resource, or null.
   */
  public synchronized long[] getSubscription(int scannerPid, long resourceId) {
    return (long[]) subscriptions.get(key(scannerPid, resourceId));
  }

  private static String key(int scannerPid, long resourceId) {
    return scannerPid + "/" + resourceId;
  }
}
