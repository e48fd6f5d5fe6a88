package se.elnolia.cello.neal.cm;

import se.elnolia.cello.neal.Node;

/**
 * Interface for the notification consumer that must be implemened by the client
 * to receive notification.
 */

public interface CmNotificationConsumer {
	/**
	 * Method called by NealCs when one or several MOs are updated.
	 * 
	 * @param moDN String containing the fully distinguished name of the MO
	 * @param updateInfo the changed attributes with their new values
	 * @param generationNumber
	 */
	public void attributeValueChanged(String moDN, NameValue[] updateInfo, int generationNumber);

	/**
	 * Method called by NealCs when one MO is deleted.
	 * 
	 * @param moDN String containing the fully distinguished name of the MO
	 * @param generationNumber
	 */
	public void moDeleted(String moDN, int generationNumber);

	/**
	 * Method called by NealCs when one MO is created.
	 * 
	 * @param moDN String containing the fully distinguished name of the MO
	 * @param generationNumber
	 */
	public void moCreated(String moDN, int generationNumber);

	/**
	 * Method called by NealCs when a number of changes of MO attribute values
	 * is exceeding the max number of saved notifications at the Server. This
	 * can cause loss of notifications but not faults.
	 * 
	 * @param time Timestamp of the notification
	 */
	public void overflowOccurred(String time);

	/**
	 * Upcall to the notification consumer if the subscription is no longer
	 * active.
	 * 
	 * @param subscription
	 * @param node
	 */
	public void subscriptionNotActive(CmSubscription subscription, Node node);

	/**
	 * Upcall to the notification consumer if the communication fails.
	 * 
	 * @param subscription the affected subscription
	 * @param reason the reason for the communication failure
	 * @param node
	 */
	public void communicationFailed(CmSubscription subscription, Node node, String reason);
}
