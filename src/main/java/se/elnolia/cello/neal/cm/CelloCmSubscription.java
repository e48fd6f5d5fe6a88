/*
 * Represents one producer-side notification subscription shared by several users through a
 * reference count. subscribe registers with the producer only for the first user and stores the
 * returned id; later calls just add a user. cancel removes a user and, at zero, unsubscribes and
 * removes the subscription from its manager. keepAlive checks status while there are users and
 * reports inactive subscriptions or communication errors to the client consumer on separate
 * threads.
 */
package se.elnolia.cello.neal.cm;

import ConfigExtended.NotificationProducer;
import ConfigExtended.NotificationProducerPackage.InvalidFilterConstraintsException;
import ConfigExtended.NotificationProducerPackage.MOTypeAndAttributes;
import ConfigExtended.NotificationProducerPackage.NotificationFilter;
import ConfigExtended.NotificationProducerPackage.NotificationFilterExt;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

import se.elnolia.cello.neal.internal.NealLog;
import se.elnolia.cello.neal.internal.ServiceContext;

/**
 * CmSubscription implementation.
 */
class CelloCmSubscription implements CmSubscription {

	static final boolean DEBUG = false;

	/**
	 * 10 * 60 = 600, passed as the lease argument to both subscribe variants.
	 */
	static final int LEASE_PERIOD = 10 * 60;
	static final int TICK_PERIOD = 60 * 1000;

	// Debug output, disabled
	static void d(String msg) {
	}

	/**
	 * d has an empty body, so exceptions routed through it are not logged anywhere.
	 */
	static void d(Exception ex) {
		d(ex.toString());
	}

	private int _subscriptionId;
	private NotificationType _notificationType;
	private String[] _moTypes;
	private Mo _baseMO;
	private Scope _scope;

	/**
	 * Count of subscribe calls minus cancel calls; at zero no producer subscription is held.
	 */
	private int _refCount;
	private CmNotificationConsumerImpl _notificationConsumer;
	private CmSubscriptionMgr _subscriptionMgr;
	private ServiceContext serviceContext;

	CelloCmSubscription(CmSubscriptionMgr subscriptionMgr, Mo baseMO, NotificationType notificationType, String[] moTypes, Scope scope,
			CmNotificationConsumerImpl notificationConsumer, ServiceContext serviceContext) {
		_subscriptionMgr = subscriptionMgr;
		_notificationType = notificationType;
		_moTypes = moTypes;
		_scope = scope;
		_notificationConsumer = notificationConsumer;
		_baseMO = baseMO;
		this.serviceContext = serviceContext;
	}

	NotificationType getNotificationType() {
		return _notificationType;
	}

	Scope getScope() {
		return _scope;
	}

	String[] getMOTypes() {
		return _moTypes;
	}

	Mo getBaseMO() {
		return _baseMO;
	}

	public String toString() {
		return getClass().getName() + ":" + "CelloCmSubscriptionId=" + _subscriptionId;
	}

	/**
	 * Equal when notification type, scope, base MO and the number of MO types match, and each own
	 * type appears in the other list or the other list contains "". For example, {"A","B"} equals
	 * {"","C"}. Any exception, such as a null field, is printed and yields false.
	 */
	public boolean equals(Object obj) {
		try {
			if (obj == null || !obj.getClass().equals(this.getClass())) {
				return false;
			}
			CelloCmSubscription subscription = (CelloCmSubscription)obj;
			if (!_notificationType.equals(subscription.getNotificationType()) || !_scope.equals(subscription.getScope())
					|| !_baseMO.equals(subscription.getBaseMO()) || _moTypes.length != subscription.getMOTypes().length) {
				return false;
			}
			for (int i = 0; i < _moTypes.length; i++) {
				boolean equal = false;
				String moType = _moTypes[i];
				for (int j = 0; j < subscription.getMOTypes().length; j++) {
					if (moType.equals(subscription.getMOTypes()[j])) {
						equal = true;
					} else {
						if (subscription.getMOTypes()[j].equals("")) {
							equal = true;
						}
					}
				}
				if (!equal) {
					return false;
				}
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * The id is 0 until subscribe succeeds.
	 */
	public int hashCode() {
		return _subscriptionId;
	}

	/**
	 * Unsubscribes and deregisters when the count drops to zero or below. The consumer is asked to
	 * clean up on every call.
	 */
	public void cancel() {
		_refCount--;
		if (!hasSubscribers()) {
			unsubscribe();
			_subscriptionMgr.remove(this);
		}
		_notificationConsumer.cleanUpIfNoMoreSubscription();
	}

	void keepAlive() {
		if (hasSubscribers()) {
			renewLease();
		}
	}

	private void sendSubscriptionNotActive() {
		// Runs on a new thread, so the manager removal and the client callback do not run on the
		// caller's thread.
		new Thread(new Runnable() {
			public void run() {
				_subscriptionMgr.remove(CelloCmSubscription.this);
				_notificationConsumer.getClientConsumer().subscriptionNotActive(CelloCmSubscription.this, _baseMO.getNode());
			}
		}).start();
	}

	private void sendCommunicationFailed(final String reason) {
		new Thread(new Runnable() {
			public void run() {
				_notificationConsumer.getClientConsumer().communicationFailed(CelloCmSubscription.this, _baseMO.getNode(), reason);
			}
		}).start();
	}

	void renewLease() {
		try {
			// COMM_FAILURE, TRANSIENT and OBJECT_NOT_EXIST are SystemException subclasses. They,
			// other system exceptions and CmException all become communicationFailed with the
			// exception text.
			boolean alive = getProducer().get_subscription_status(_subscriptionId);
			if (!alive) {
				sendSubscriptionNotActive();
			}
		} catch (COMM_FAILURE ex) {
			d(ex);
			sendCommunicationFailed(ex.toString());
		} catch (TRANSIENT ex) {
			d(ex);
			sendCommunicationFailed(ex.toString());
		} catch (OBJECT_NOT_EXIST ex) {
			d(ex);
			sendCommunicationFailed(ex.toString());
		} catch (SystemException ex) {
			d(ex);
			sendCommunicationFailed(ex.toString());
		} catch (CmException ex) {
			d(ex);
			sendCommunicationFailed(ex.toString());
		}
	}

	int getSubscriptionId() {
		return _subscriptionId;
	}

	public boolean isAlive() {
		NealLog.fine("Get subscription status for ID = " + _subscriptionId);
		// Unlike renewLease, CORBA exceptions propagate to the caller.
		boolean alive = getProducer().get_subscription_status(_subscriptionId);
		NealLog.fine("Status for ID = " + _subscriptionId + " is " + alive);
		return alive;
	}

	private boolean hasSubscribers() {
		if (_refCount > 0) {
			return true;
		}
		return false;
	}

	void subscribe() {
		try {
			// Only the first user registers remotely. If the remote call throws, the count stays
			// unchanged; InvalidFilterConstraintsException is wrapped and other exceptions
			// propagate.
			if (!hasSubscribers()) {
				IntHolder id = new IntHolder();
				if (isSDNSupported()) {
					getProducer().subscribe_ext_v2(_notificationConsumer.getReference(), constructFilterExt(), LEASE_PERIOD, id);
				} else {
					getProducer().subscribe(_notificationConsumer.getReference(), constructFilter(), LEASE_PERIOD, id);
				}
				_subscriptionId = id.value;
				_refCount++;
			} else {
				_refCount++;
			}
		} catch (InvalidFilterConstraintsException ifcp) {
			throw new CmException(ifcp);
		}
	}

	private boolean isSDNSupported() {
		boolean retVal = false;
		// Queries the interface versions remotely on every subscribe and accepts "1c4" in any
		// letter case at any position.
		String[] interfaceVersions = serviceContext.getConfigurationExtended().get_CS_interface_version();
		for (int i = 0; i < interfaceVersions.length; i++) {
			if (interfaceVersions[i].equalsIgnoreCase("1c4")) {
				retVal = true;
			}
		}
		return retVal;
	}

	void unsubscribe() {
		try {
			// Unsubscribes only if still alive; system exceptions and CmException are swallowed so
			// that cancel still reaches its cleanup.
			if (isAlive()) {
				getProducer().unsubscribe(_subscriptionId);
			}
		} catch (SystemException ex) {
		} catch (CmException ex) {
		}
	}

	private NotificationProducer getProducer() {
		return serviceContext.getNotificationProducer();
	}

	private NotificationFilter constructFilter() {
		// Built from the MO types, the topology and AVC flags, the base object's LDN and the scope
		// value.
		return new NotificationFilter(_moTypes, _notificationType.isTopology(), _notificationType.isAVC(), _baseMO.getLdn(), _scope.getScope());
	}

	private NotificationFilterExt constructFilterExt() {
		return new NotificationFilterExt(convertToMoTypeAndAttr(_moTypes), _notificationType.isTopology(), _notificationType.isAVC(), _baseMO.getLdn(), _scope.getScope());
	}

	/**
	 * Each type is paired with an empty attribute list, so the extended filter names no
	 * attributes.
	 */
	private MOTypeAndAttributes[] convertToMoTypeAndAttr(String[] moTypes) {
		MOTypeAndAttributes[] moTypeAndAttributes = new MOTypeAndAttributes[moTypes.length];
		for (int i = 0; i < moTypeAndAttributes.length; i++) {
			moTypeAndAttributes[i] = new MOTypeAndAttributes(moTypes[i], new String[0]);
		}
		return moTypeAndAttributes;
	}
}
