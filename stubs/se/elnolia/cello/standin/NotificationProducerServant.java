package se.elnolia.cello.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.omg.CORBA.Any;
import org.omg.CORBA.SystemException;

import BasicConfig.Session;
import ConfigExtended.AVCNotification;
import ConfigExtended.AttributeNotificationInfo;
import ConfigExtended.ConfigNotification;
import ConfigExtended.DeltaNotificationInfo;
import ConfigExtended.MIBChangeInfo;
import ConfigExtended.MOInfo;
import ConfigExtended.NotificationConsumer;
import ConfigExtended.NotificationKind;
import ConfigExtended.NotificationProducerPOA;
import ConfigExtended.NotificationProducerPackage.InvalidFilterConstraintsException;
import ConfigExtended.NotificationProducerPackage.MOTypeAndAttributes;
import ConfigExtended.NotificationProducerPackage.NoTransactionException;
import ConfigExtended.NotificationProducerPackage.NotificationFilter;
import ConfigExtended.NotificationProducerPackage.NotificationFilterExt;
import ConfigExtended.NotificationProducerPackage.ToOldGenerationCount;
import ConfigExtended.SequenceChangeInfo;
import ConfigExtended.SequenceDeltaNotification;
import ConfigExtended.SequenceElementChangeType;
import ConfigExtended.TopologyNotification;

/**
 * Part of the stand-in node: the notification producer of its configuration service. It keeps
 * leased subscriptions, filtered by base MO, scope, MO types and kind of change, and pushes the
 * MIB's changes to their consumers in the order they happened.
 */
final class NotificationProducerServant extends NotificationProducerPOA {

  /** A subscription of a consumer. */
  private static final class Subscription {
    final NotificationConsumer consumer;
    final MOTypeAndAttributes[] moTypes;
    final boolean topology;
    final boolean avc;
    final String baseMO;
    final int scope;
    final boolean sequenceDeltas;
    final long leaseMillis;
    long expires;

    Subscription(NotificationConsumer consumer, MOTypeAndAttributes[] moTypes, boolean topology,
        boolean avc, String baseMO, int scope, boolean sequenceDeltas, int leaseSeconds) {
      this.consumer = consumer;
      this.moTypes = moTypes;
      this.topology = topology;
      this.avc = avc;
      this.baseMO = baseMO;
      this.scope = scope;
      this.sequenceDeltas = sequenceDeltas;
      this.leaseMillis = leaseSeconds * 1000L;
      renew();
    }

    void renew() {
      expires = System.currentTimeMillis() + leaseMillis;
    }
  }

  private final ConfigurationServant configuration;
  private final Map<Integer, Subscription> subscriptions = new HashMap<Integer, Subscription>();
  private int nextId = 1;
  private final ExecutorService pusher = Executors.newSingleThreadExecutor(StandInNode.DAEMONS);

  NotificationProducerServant(ConfigurationServant configuration) {
    this.configuration = configuration;
  }

  public void subscribe(NotificationConsumer consumer, NotificationFilter filter, int leasePeriod,
      org.omg.CORBA.IntHolder subscriptionId) throws InvalidFilterConstraintsException {
    final MOTypeAndAttributes[] moTypes = new MOTypeAndAttributes[filter.moTypes.length];
    for (int i = 0; i < moTypes.length; i++) {
      moTypes[i] = new MOTypeAndAttributes(filter.moTypes[i], new String[0]);
    }
    subscriptionId.value = add(consumer, moTypes, filter.topology, filter.avc, filter.baseMO,
        filter.scope, false, leasePeriod);
  }

  public void subscribe_ext_v2(NotificationConsumer consumer, NotificationFilterExt filter,
      int leasePeriod, org.omg.CORBA.IntHolder subscriptionId)
      throws InvalidFilterConstraintsException {
    subscriptionId.value = add(consumer, filter.moTypes, filter.topology, filter.avc,
        filter.baseMO, filter.scope, true, leasePeriod);
  }

  private int add(NotificationConsumer consumer, MOTypeAndAttributes[] moTypes, boolean topology,
      boolean avc, String baseMO, int scope, boolean sequenceDeltas, int leasePeriod)
      throws InvalidFilterConstraintsException {
    configuration.checkAnswering();
    if (consumer == null || scope < -1 || leasePeriod <= 0 || (!topology && !avc)) {
      throw new InvalidFilterConstraintsException("Invalid subscription: scope " + scope
          + ", lease " + leasePeriod + ", topology " + topology + ", avc " + avc);
    }
    try {
      configuration.committed().find(baseMO);
    } catch (BasicConfig.NotDefined e) {
      throw new InvalidFilterConstraintsException("Base MO " + baseMO + " does not exist");
    }
    synchronized (this) {
      final int id = nextId++;
      subscriptions.put(Integer.valueOf(id), new Subscription(consumer, moTypes, topology, avc,
          baseMO, scope, sequenceDeltas, leasePeriod));
      return id;
    }
  }

  public synchronized void unsubscribe(int subscriptionId) {
    configuration.checkAnswering();
    subscriptions.remove(Integer.valueOf(subscriptionId));
  }

  /** Answers whether the subscription is alive, and renews its lease if it is. */
  public synchronized boolean get_subscription_status(int subscriptionId) {
    configuration.checkAnswering();
    final Subscription subscription = live(subscriptionId);
    if (subscription == null) {
      return false;
    }
    subscription.renew();
    return true;
  }

  public void disable_notifications_for_transaction(int subscriptionId, Session s)
      throws NoTransactionException {
    configuration.checkAnswering();
    if (s == null) {
      throw new NoTransactionException("Notifications can only be disabled for a transaction");
    }
    try {
      synchronized (configuration) {
        configuration.session(s).disabledSubscriptions.add(Integer.valueOf(subscriptionId));
      }
    } catch (BasicConfig.ProcessingFailure e) {
      throw new NoTransactionException(e.info);
    }
  }

  public int get_generation_count() {
    configuration.checkAnswering();
    return configuration.getGenerationCount();
  }

  public MIBChangeInfo[] get_MIB_changes(int fromGenerationCount) throws ToOldGenerationCount {
    configuration.checkAnswering();
    if (fromGenerationCount < configuration.getFirstGenerationCount()) {
      throw new ToOldGenerationCount("Generation count " + fromGenerationCount
          + " is too old, the oldest known is " + configuration.getFirstGenerationCount());
    }
    return configuration.changesSince(fromGenerationCount);
  }

  private Subscription live(int subscriptionId) {
    final Subscription subscription = subscriptions.get(Integer.valueOf(subscriptionId));
    if (subscription != null && subscription.expires < System.currentTimeMillis()) {
      subscriptions.remove(Integer.valueOf(subscriptionId));
      return null;
    }
    return subscription;
  }

  /**
   * Pushes a change of the MIB to the subscriptions it passes, but those disabled for the
   * session that made it.
   */
  synchronized void deliver(Mib.Change change, MOInfo mo, int generationCount,
      Set<Integer> disabled) {
    for (Integer id : new ArrayList<Integer>(subscriptions.keySet())) {
      final Subscription subscription = live(id.intValue());
      if (subscription == null || (disabled != null && disabled.contains(id))
          || !within(subscription, mo)) {
        continue;
      }
      final List<ConfigNotification> notifications = new ArrayList<ConfigNotification>();
      final ConfigNotification notification = new ConfigNotification();
      if (change.kind == NotificationKind.AVCType) {
        final String[] attributes = attributesOf(subscription, mo.type);
        final List<AttributeNotificationInfo> changed = new ArrayList<AttributeNotificationInfo>();
        final List<DeltaNotificationInfo> deltas = new ArrayList<DeltaNotificationInfo>();
        for (Map.Entry<String, Any> entry : change.newValues.entrySet()) {
          if (attributes.length > 0 && !Arrays.asList(attributes).contains(entry.getKey())) {
            continue;
          }
          changed.add(new AttributeNotificationInfo(entry.getKey(), entry.getValue()));
          if (subscription.sequenceDeltas && AnyValues.isSequence(entry.getValue())) {
            deltas.add(new DeltaNotificationInfo(entry.getKey(), delta(
                change.oldValues.get(entry.getKey()), entry.getValue())));
          }
        }
        if (!subscription.avc || changed.isEmpty()) {
          continue;
        }
        notification.updatedMO(new AVCNotification(mo,
            changed.toArray(new AttributeNotificationInfo[0]), generationCount));
        notifications.add(notification);
        if (!deltas.isEmpty()) {
          final ConfigNotification sequenceDelta = new ConfigNotification();
          sequenceDelta.sequenceAttributeChanged(new SequenceDeltaNotification(mo,
              deltas.toArray(new DeltaNotificationInfo[0]), generationCount));
          notifications.add(sequenceDelta);
        }
      } else if (subscription.topology) {
        if (change.kind == NotificationKind.MOCreatedType) {
          notification.createdMO(new TopologyNotification(mo, generationCount));
        } else {
          notification.deletedMO(new TopologyNotification(mo, generationCount));
        }
        notifications.add(notification);
      } else {
        continue;
      }
      push(id, subscription.consumer, notifications.toArray(new ConfigNotification[0]));
    }
  }

  private static boolean within(Subscription subscription, MOInfo mo) {
    final String base = subscription.baseMO;
    if (!mo.localDN.equals(base) && !mo.localDN.startsWith(base + ",")) {
      return false;
    }
    final int levels = mo.localDN.split(",").length - base.split(",").length;
    if (subscription.scope >= 0 && levels > subscription.scope) {
      return false;
    }
    return attributesOf(subscription, mo.type) != null;
  }

  /**
   * The attributes of an MO type a subscription asks for (none named means all), or null when it
   * does not ask for the type. No type named, or the type "", means all types.
   */
  private static String[] attributesOf(Subscription subscription, String type) {
    if (subscription.moTypes.length == 0) {
      return new String[0];
    }
    for (int i = 0; i < subscription.moTypes.length; i++) {
      if (subscription.moTypes[i].moType.length() == 0
          || subscription.moTypes[i].moType.equals(type)) {
        return subscription.moTypes[i].attributes;
      }
    }
    return null;
  }

  /** The elements added to and removed from a sequence. */
  private static SequenceChangeInfo[] delta(Any oldValue, Any newValue) {
    final List<Any> before = Arrays.asList(AnyValues.elements(oldValue));
    final List<Any> after = Arrays.asList(AnyValues.elements(newValue));
    final List<SequenceChangeInfo> changes = new ArrayList<SequenceChangeInfo>();
    for (Any element : after) {
      if (!contains(before, element)) {
        changes.add(new SequenceChangeInfo(element, SequenceElementChangeType.SequenceAdd));
      }
    }
    for (Any element : before) {
      if (!contains(after, element)) {
        changes.add(new SequenceChangeInfo(element, SequenceElementChangeType.SequenceRemove));
      }
    }
    return changes.toArray(new SequenceChangeInfo[0]);
  }

  private static boolean contains(List<Any> values, Any value) {
    for (Any candidate : values) {
      if (candidate.equal(value)) {
        return true;
      }
    }
    return false;
  }

  private void push(final Integer id, final NotificationConsumer consumer,
      final ConfigNotification[] notifications) {
    pusher.execute(new Runnable() {
      public void run() {
        try {
          consumer.push(notifications);
        } catch (SystemException e) {
          synchronized (NotificationProducerServant.this) {
            subscriptions.remove(id);
          }
        }
      }
    });
  }
}
