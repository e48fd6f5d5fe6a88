package se.elnolia.cello.neal.cm;

/** Public interface of the Config Service implementation. */
public interface CmService {
	/**
	 * This method sets the Value Cache's state.
	 */
	void setCacheOn(boolean setOn);

	/** This method returns if the Value Cache is on or off. */
	boolean isCacheOn();

	/**
	 * This method unsubscribes any previously attached notification consumer
	 * from receiving csNotifications.
	 */
	void detachCsNotificationConsumer(CmNotificationConsumer client);

	/**
	 * Returns the MIB changes since the given generation count. See
	 * {@link #getGenerationCount()}
	 */
	MibChangeInfo[] getMibChanges(int fromGenerationCount);

	/**
	 * Gets a Generation Count id that only changes when the MIB structure
	 * changes due to MO being created or deleted This method does NOT return
	 * attribute changes!! Attribute changes are handled by the delivery of
	 * notifications.
	 */
	int getGenerationCount();

	/**
	 * Disable notifications for this subscription.
	 */
	void disableNotification(CmSubscription subscription, Transaction transaction);

	/**
	 * Get the Mo identified by the given string.
	 */
	Mo getMo(String moUri);

	/** Get the managedElement ROOT Mo */
	Mo getRootMo();

	/**
	 * Set the MIB prefix.
	 */
	void setMibPrefix(String prefix, Transaction tx);

	/** Get the managedElement Mo Prefix Attribute */
	String getMibPrefix(Transaction tx);

	/**
	 * Gets all the MOs in the MIB of the given type.
	 * 
	 * @return array with zero or more elements.
	 */
	Mo[] getMoByType(String localDnLastPart, Transaction tx);

	/**
	 * Return the list of Mo that match the criterias.
	 */
	Mo[] getMoAndAttributes(DnAttributes[] dna, Transaction tx);

	/**
	 * Return a list of Mo Dn with the values for the specified attributes.
	 */
	DnNameValues[] getMoAttributes(DnAttributes[] dna, Transaction tx);

	/**
	 * Returns the MIB type.
	 */
	String getMibType(Transaction transaction);

	/**
	 * Returns the MIM version.
	 */
	String getMimVersion(Transaction transaction);

	/** Get MibInfo about the Top MIB (managedElement). */
	MibInfo getMibInfo();

	/**
	 * Get the null transaction, a transaction that isn't a real transaction.
	 */
	Transaction createNullTransaction();

	/**
	 * Create a new transaction using the default session-expire timeout.
	 */
	Transaction createTransaction();

	/**
	 * Create a new transaction using a specific session-expire timeout.
	 * 
	 * @param msec session timeout in milliseconds
	 */
	Transaction createTransaction(int msec);

	/** Get an instance of name value factory.
	 *  @see NameValueFactory */
	NameValueFactory getNameValueFactory();
}
