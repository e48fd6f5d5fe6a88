package se.elnolia.cello.neal.cm;

/**
 * Only consumers of this type get sequence-delta notifications. CmNotifier just logs them for a
 * plain CmNotificationConsumer.
 */
public interface CmNotificationConsumer_v2 extends CmNotificationConsumer {
	/**
	 * Method called by NealCs when attributes of a MO are changed. The attribute
	 * names are stored in the argument changedAttribute.
	 * 
	 * @param moDN The Dn for Mo that is changed
	 * @param changedAttribute The Attribute names of changed Attributes
	 * @param nrOfChanges The number of changes
	 */
	void attributeChanged(String moDN, String[] changedAttribute, int nrOfChanges);

	/**
	 * Method called by NealCs when Sequence DELTA attributes of a MO are changed.
	 * 
	 * @param moDN The Dn for Mo that is changed
	 * @param changedAttributes The DeltaNotificationInformation including
	 *            changed sequence indexes
	 * @param generationCount The generation count of the notification
	 */
	void attributeChanged(String moDN, DeltaNotificationInformation[] changedAttributes, int generationCount);
}
