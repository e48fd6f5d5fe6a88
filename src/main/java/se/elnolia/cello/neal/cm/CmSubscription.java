package se.elnolia.cello.neal.cm;

/**
 * Per CmNotificationConsumerImpl, cancel() is what ends up removing an unused consumer.
 */
public interface CmSubscription {

	/**
	 * Cancel the subscription.
	 */
	public void cancel();

	public boolean isAlive();
}
