package se.elnolia.cello.neal.cm;

import se.elnolia.cello.neal.Node;

/** Public interface of a managed object (MO) in the MIB of a node. */
public interface Mo extends Comparable {
	/** Returns the MO type, the type of the last RDN. */
	String getType();

	/** Returns the prefix of the MIB the MO belongs to. */
	String getMibPrefix();

	/** Returns the MO name, the identity of the last RDN. */
	String getName();

	/** Returns the full DN, the MIB prefix followed by the local DN. */
	String getFdn();

	/** Returns the local DN, starting with ManagedElement=1. */
	String getLdn();

	/** Returns the node the MO belongs to. */
	Node getNode();

	/** Returns true if the MO exists on the node. */
	boolean exists();

	/**
	 * Returns the parent MO, or null for the root MO.
	 */
	Mo getParent(Transaction transaction);

	/**
	 * Creates a child MO of this MO.
	 */
	Mo createChild(String type, String name, NameValue[] nv, Transaction transaction);

	/**
	 * Creates a child MO of this MO, using a reference MO.
	 */
	Mo createChild(String type, String name, Mo refMo, NameValue[] nv, Transaction transaction);

	/** Returns the children one level below this MO. */
	Mo[] getChildren(Transaction transaction);

	/** Returns true if the MO has children. */
	boolean hasChildren(Transaction transaction);

	/**
	 * Returns the MOs below this MO within the scope that match the filter.
	 */
	Mo[] getChildren(String filterAttribute, String filterValue, Scope scope, Transaction transaction);

	/** Reads one attribute. */
	NameValue getAttribute(String name, Transaction transaction);

	/** Reads attributes. */
	NameValue[] getAttributes(String[] names, Transaction transaction);

	/** Resets all cached data of the MO. */
	void resetCache();

	/** Sets one attribute. */
	void setAttribute(NameValue nv, Transaction transaction);

	/** Sets attributes. */
	void setAttributes(NameValue[] nv, Transaction transaction);

	/**
	 * Performs an action on the MO.
	 * 
	 * @return the value the action returns
	 */
	Value action(String actionName, NameValue[] nv, Transaction transaction);

	/** Deletes the MO. */
	void delete(Transaction transaction);

	/**
	 * Deletes the MOs within the scope that match the filter.
	 */
	void delete(String filterAttribute, String filterValue, Scope scope, Transaction transaction);

	/**
	 * Subscribes to notifications of this MO.
	 */
	CmSubscription subscribe(NotificationType type, CmNotificationConsumer consumer);

	/**
	 * Subscribes to notifications of the MOs within the scope.
	 */
	CmSubscription subscribe(Scope scope, NotificationType type, CmNotificationConsumer consumer);

	/**
	 * Subscribes to notifications of the MOs of the given types within the scope.
	 */
	CmSubscription subscribe(Scope scope, String[] attributes, NotificationType type, CmNotificationConsumer consumer);
}
