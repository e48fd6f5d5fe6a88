package se.elnolia.cello.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.SystemException;
import org.omg.CosEventComm.Disconnected;
import org.omg.CosNotification.StructuredEvent;
import org.omg.CosNotifyComm.SequencePushConsumer;
import org.omg.CosNotifyComm.SequencePushConsumerHelper;
import org.threegppsa5.NotificationIRPConstDefs.SubscriptionState;
import org.threegppsa5.NotificationIRPConstDefs.SubscriptionStateHolder;
import org.threegppsa5.NotificationIRPSystem.AttachPush;
import org.threegppsa5.NotificationIRPSystem.InvalidParameter;
import org.threegppsa5.NotificationIRPSystem._NotificationIRPOperationsPOA;

/**
 * Part of the stand-in node: its notification IRP. It keeps the subscriptions of the managers'
 * sequence push consumers, each alive for its time tick (minutes) after it was made or its status
 * last asked for, and pushes the alarm source's notifications to them in the order they happened.
 */
final class NotificationIrpServant extends _NotificationIRPOperationsPOA {

  /** A subscription of a manager. */
  private static final class Subscription {
    final SequencePushConsumer consumer;
    final int timeTick;
    long expires;

    Subscription(SequencePushConsumer consumer, int timeTick) {
      this.consumer = consumer;
      this.timeTick = timeTick;
      renew();
    }

    void renew() {
      expires = System.currentTimeMillis() + timeTick * 60000L;
    }
  }

  private final Map<String, Subscription> subscriptions = new LinkedHashMap<String, Subscription>();
  private int nextId = 1;
  private final ExecutorService pusher = Executors.newSingleThreadExecutor(StandInNode.DAEMONS);

  public String attach_push(org.omg.CORBA.Object manager, int timeTick, String[] categories,
      String filter) throws AttachPush, InvalidParameter {
    if (manager == null || timeTick <= 0) {
      throw new InvalidParameter("A manager reference and a positive time tick are needed");
    }
    for (String category : categories) {
      if (!category.equals(AlarmSource.DOMAIN)) {
        throw new InvalidParameter("The node offers the notification category "
            + AlarmSource.DOMAIN + " only, not " + category);
      }
    }
    // The 3GPP notification IRP lets attach_push take a filter constraint that picks which
    // notifications reach the manager, but this stub refuses any non-empty filter and pushes each
    // notification of its one category to every live subscription.
    if (filter.length() != 0) {
      throw new InvalidParameter("The node takes no filter constraint: " + filter);
    }
    final SequencePushConsumer consumer;
    try {
      consumer = SequencePushConsumerHelper.narrow(manager);
    } catch (BAD_PARAM e) {
      throw new AttachPush("The manager reference is no SequencePushConsumer");
    }
    synchronized (this) {
      final String id = String.valueOf(nextId++);
      subscriptions.put(id, new Subscription(consumer, timeTick));
      return id;
    }
  }

  public synchronized void detach(org.omg.CORBA.Object manager, String subscriptionId)
      throws InvalidParameter {
    if (!live(subscriptionId).consumer._is_equivalent(manager)) {
      throw new InvalidParameter("Subscription " + subscriptionId + " is another manager's");
    }
    subscriptions.remove(subscriptionId);
  }

  /** Answers on a subscription and renews it. */
  public synchronized void get_subscription_status(String subscriptionId, StringHolder filter,
      SubscriptionStateHolder state, IntHolder timeTick) throws InvalidParameter {
    final Subscription subscription = live(subscriptionId);
    subscription.renew();
    filter.value = "";
    state.value = SubscriptionState.ACTIVE;
    timeTick.value = subscription.timeTick;
  }

  /** Drops every subscription. */
  synchronized void dropAll() {
    subscriptions.clear();
  }

  private Subscription live(String subscriptionId) throws InvalidParameter {
    final Subscription subscription = subscriptions.get(subscriptionId);
    if (subscription != null && subscription.expires < System.currentTimeMillis()) {
      subscriptions.remove(subscriptionId);
    } else if (subscription != null) {
      return subscription;
    }
    throw new InvalidParameter("The node has no subscription " + subscriptionId);
  }

  /** Pushes a notification to every live subscription; one its consumer refuses is dropped. */
  synchronized void push(final StructuredEvent event) {
    for (final String id : new ArrayList<String>(subscriptions.keySet())) {
      final SequencePushConsumer consumer;
      try {
        consumer = live(id).consumer;
      } catch (InvalidParameter expired) {
        continue;
      }
      pusher.execute(new Runnable() {
        public void run() {
          try {
            consumer.push_structured_events(new StructuredEvent[] {event});
          } catch (SystemException e) {
            drop(id);
          } catch (Disconnected e) {
            drop(id);
          }
        }
      });
    }
  }

  private synchronized void drop(String id) {
    subscriptions.remove(id);
  }
}
