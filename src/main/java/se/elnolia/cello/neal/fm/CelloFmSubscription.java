/*
 * Handle tying one consumer to the shared CelloFmService; cancelling and liveness checks delegate
 * to the service, and equality depends only on the consumer.
 */
package se.elnolia.cello.neal.fm;

import se.elnolia.cello.neal.CppOamException;

class CelloFmSubscription implements FmSubscription {

    private CelloFmService fmService;

    private FmNotificationConsumer consumer;

    CelloFmSubscription(CelloFmService aFmService, FmNotificationConsumer aConsumer) {
        fmService = aFmService;
        consumer = aConsumer;
    }

    public String toString() {
        StringBuffer aBuffer = new StringBuffer();
        aBuffer.append(getClass().getName()).append(":").append("");
        return aBuffer.toString();
    }

    /**
     * Equal when the classes share a name and the consumers are equal, in line with hashCode, so
     * handles for the same consumer are interchangeable.
     */
    public boolean equals(Object aObject) {
        if (aObject == null || !aObject.getClass().getName().equals(this.getClass().getName())) {
            return false;
        }
        CelloFmSubscription aSubscription = (CelloFmSubscription) aObject;
        return this.getConsumer().equals(aSubscription.getConsumer());
    }

    public int hashCode() {
        return getConsumer().hashCode();
    }

    FmNotificationConsumer getConsumer() {
        return consumer;
    }

    /**
     * The last consumer's unsubscribe detaches the node subscription; any CppOamException,
     * FmException included, is dropped.
     */
    public void cancel() {
        try {
            fmService.unsubscribe(consumer);
        } catch (CppOamException ignored) {
            // ignored
        }
    }

      public boolean isAlive() {
          // The consumer must still be registered at the service
          if (!fmService.includesConsumer(getConsumer())) {
              // An unregistered consumer is told its subscription was lost before false is
              // returned.
              getConsumer().notifySubscriptionLost();
              return false;
          }
          return fmService.isAlive();
      }
}
