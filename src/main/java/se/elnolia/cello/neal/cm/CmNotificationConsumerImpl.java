package se.elnolia.cello.neal.cm;

import ConfigExtended.ConfigNotification;
import ConfigExtended.NotificationConsumer;
import ConfigExtended.NotificationConsumerHelper;
import ConfigExtended.NotificationConsumerOperations;
import ConfigExtended.NotificationConsumerPOATie;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;

import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.internal.NealLog;
import se.elnolia.cello.neal.internal.ServiceContext;

/**
 * One instance per client consumer and node, cached in _callbackTable. Each instance owns its own
 * timer, which keeps its subscriptions alive.
 */
class CmNotificationConsumerImpl implements NotificationConsumerOperations, Runnable {
	private static final boolean DEBUG = false;

	private static void debug(String msg) {
	}

	/**
	 * Table associating one single CmNotificationConsumerImpl object to one
	 * client consumer and Node (value). This is used to avoid the
	 * notification consumer in the client sides to be created many times.
	 */
	private static Map _callbackTable = new HashMap();

	private ClockDaemon _timer;
	private CmNotificationConsumer _consumer;
	private CmSubscriptionMgr _subscriptionMgr;
	private ServiceContext serviceContext;

	/** The CORBA reference of this consumer's servant **/
	private NotificationConsumer _corbaRef;

	private CmNotificationConsumerImpl(CmNotificationConsumer toBeNotified, ServiceContext ctx) {
		_consumer = toBeNotified;
		serviceContext = ctx;
		_subscriptionMgr = new CmSubscriptionMgr();
		_timer = new ClockDaemon();
		// From construction on, run() is executed every TICK_PERIOD until delete() shuts the timer
		// down.
		_timer.executePeriodically(CelloCmSubscription.TICK_PERIOD, this, true);
	}

	/**
	 * Equality and hash use only the client consumer, not the node, so instances for the same
	 * consumer on different nodes compare equal.
	 */
	public boolean equals(Object other) {
		if (other != null && other.getClass().equals(this.getClass())) {
			CmNotificationConsumerImpl otherObject = (CmNotificationConsumerImpl) other;
			return this.getClientConsumer().equals(otherObject.getClientConsumer());
		}
		return false;
	}

	public int hashCode() {
		return getClientConsumer().hashCode();
	}

	/**
	 * Get or create a CmNotificationConsumerImpl from the one that is in
	 * cache.
	 * 
	 * @param csNotifyClient client side consumer that was attached
	 * @param ctx
	 * @return the delegate consumer that encapsulates and uses this client
	 *         side consumer.
	 */
	static synchronized CmNotificationConsumerImpl create(CmNotificationConsumer csNotifyClient, ServiceContext ctx) {
		// Static and synchronized together with lookup and delete, so look-up-then-insert is
		// atomic and each consumer and node gets at most one instance.
		CmNotificationConsumerImpl consumerImpl = lookup(csNotifyClient, ctx.getNode());

		if (null == consumerImpl) {
			consumerImpl = new CmNotificationConsumerImpl(csNotifyClient, ctx);

			NotificationConsumerPOATie poatie = new NotificationConsumerPOATie(consumerImpl);
			// The servant is connected and its reference set before the instance is cached, so a
			// cached instance always has its reference.
			ctx.connect(poatie);

			// Create corba reference
			consumerImpl.setReference(NotificationConsumerHelper.narrow(ctx.servant_to_reference(poatie)));

			// Add to cache
			_callbackTable.put(new NodeAndClientContainer(csNotifyClient, ctx.getNode()), consumerImpl);
		}
		return consumerImpl;
	}

	/** @return null if non existent */
	static synchronized CmNotificationConsumerImpl lookup(CmNotificationConsumer csNotifyClient, Node node) {
		CmNotificationConsumerImpl result = (CmNotificationConsumerImpl) _callbackTable
				.get(new NodeAndClientContainer(csNotifyClient, node));
		return result;
	}

	/**
	 * Disconnect and delete the CmNotificationConsumerImpl for a Node.
	 */
	static synchronized void delete(CmNotificationConsumer csNotifyClient, ServiceContext ctx) {

		Node node = ctx.getNode();
		CmNotificationConsumerImpl impl = lookup(csNotifyClient, node);

		if (impl != null) {
			debug("CmNotificationConsumerImpl#delete: " + impl);
			// Subscriptions and timer are stopped first; only then is the entry dropped from the
			// cache and the servant disconnected.
			impl.delete();

			_callbackTable.remove(new NodeAndClientContainer(csNotifyClient, node));

			impl.serviceContext.getNealOrb().disconnect(impl.getReference());
		}
	}

	/** Delete subscrptions and ClockDaemon */
	void delete() {
		try {
			_subscriptionMgr.unsubscribeAll();
		} catch (Exception e) {
			NealLog.warning("Could not unsubscribe all subscriptions");
		}
		// Runs even if unsubscribeAll failed, so the local subscription state is always cleared.
		_subscriptionMgr.removeAll();
		_timer.shutDown();

	}

	/**
	 * Checks whether this consumer has any subscriptions left. If it has none
	 * this consumer will be deleted.
	 * <p/>
	 * When a subscription is cancelled all consumers not being used anymore is
	 * deleted. The tricky part is that to delete a consumer the subscription
	 * manager has to be empty, but the subscription is still being removed from
	 * the subscription manager so we can't remove all consumers in once place.
	 * <p/>
	 * cleanUpIfNoMoreSubscription() is intended to be called by
	 * CmSubscription.cancel() immediately after the subscription being deleting
	 * has been removed from the subscription manager. To handle the tricky part
	 * described above, the consumer is actually deleted in another thread.
	 * <p/>
	 * This avoids, what could have been a recursive CORBA call
	 * CmSubscription.cancel() -> remove subscription from subscription manager
	 * -> remove consumer -> orb.disconnect(consumer.getReference()) -> wait for
	 * requests to end -> wait for current request which is
	 * CmSubscription.cancel().
	 */
	void cleanUpIfNoMoreSubscription() {
		debug("Enter cleanUpIfNoMoreSubscription()");
		if (_subscriptionMgr.isEmpty()) {
			debug("cleanUpIfNoMoreSubscription(): spawning thread that will delete!");
			Runnable fromCleanUpIfNoMoreSubscriptionMethod = new Runnable() {
				public void run() {
					try {
						// The static delete looks the instance up again, so it does nothing if the
						// entry was already removed. The debug method prints nothing, so a
						// CmException here leaves no trace.
						CmNotificationConsumerImpl.delete(_consumer, serviceContext);
						debug("       cleanUpIfNoMoreSubscription(): spawned thread finnished deleting!");
					} catch (CmException cmEx) {
						debug(cmEx.toString());
					}
				}
			};
			Thread deleteThread = new Thread(fromCleanUpIfNoMoreSubscriptionMethod);
			deleteThread.start();
		}
	}

	/**
	 * Subscribe, reusing an identical existing subscription if there is one.
	 */
	synchronized CelloCmSubscription subscribe(Mo baseMo, NotificationType notificationType, String[] attributeNames,
			Scope scope, ServiceContext ctx) {
		// Built first so it can serve as the lookup key; it is discarded when an identical
		// subscription already exists.
		CelloCmSubscription subcr = new CelloCmSubscription(_subscriptionMgr, baseMo, notificationType, attributeNames,
				scope, this, ctx);

		// Look if we already have an identical
		CelloCmSubscription oldSubcr = _subscriptionMgr.lookup(subcr);

		if (null == oldSubcr) { // No, create a new subscription
			// Issue subscribe against the net
			subcr.subscribe();

			NealLog.fine("Created new subscription with ID " + subcr.getSubscriptionId());

			// Add subscription to subscription manager
			_subscriptionMgr.add(subcr);

			// Return the newly created
			return subcr;
		} else { // Yes, just increase the reference count
			NealLog.fine("Identical subscription exists, only increase reference count");
			oldSubcr.subscribe();

			// Return the old as return value, new was just a temp. reference
			return oldSubcr;
		}
	}

	/** Deliver the notifications to the client side consumer. */
	public void push(ConfigNotification[] notifications) {
		// Send notification to the client side, in the calling thread.
		CmNotifier sender = new CmNotifier(notifications, _consumer);

		// Runs in the ORB's calling thread, so push returns only after the client consumer has
		// handled every notification.
		sender.run();
	}

	/**
	 * Periodically keeps the subscriptions alive.
	 */
	public void run() {
		debug("CmNotificationConsumerImpl#run()");
		_subscriptionMgr.keepAlive();
	}

	/**
	 * The client side consumer used for upcalls.
	 */
	CmNotificationConsumer getClientConsumer() {
		return _consumer;
	}

	// --------------------------------------------

	/** Used as a Hashtable key. */
	private static class NodeAndClientContainer {
		/**
		 * Key equality needs equal consumers and either both nodes null or equal nodes. The hash
		 * uses only the consumer, which stays consistent with equals. A null consumer would throw
		 * NullPointerException in equals and hashCode.
		 */
		CmNotificationConsumer _consumer;
		Node _node;

		NodeAndClientContainer(CmNotificationConsumer client, Node node) {
			_consumer = client;
			_node = node;
		}

		public boolean equals(Object other) {
			if (other != null && other.getClass() == this.getClass()) {
				NodeAndClientContainer other1 = (NodeAndClientContainer) other;

				if (_consumer.equals(other1._consumer)) {
					if (_node == null && other1._node == null) {
						return true;
					}
					return _node != null && _node.equals(other1._node);
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		public int hashCode() {
			return _consumer.hashCode();
		}
	}

	// --------------------------------------------

	// -------------------------------------------------
	// Attributes and operations used by other classes
	// -------------------------------------------------

	NotificationConsumer getReference() {
		return _corbaRef;
	}

	void setReference(NotificationConsumer corbaRef) {
		this._corbaRef = corbaRef;
	}
}
