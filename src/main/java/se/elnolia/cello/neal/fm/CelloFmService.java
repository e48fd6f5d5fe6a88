/*
 * Connects a node's fault management to local consumers through one push subscription shared by
 * all registered consumers, created by the first subscribe and torn down when the last consumer
 * leaves, on free, or when the keep-alive check fails. Pushed batches become CelloEvent or
 * CelloAlarm objects dispatched by event name and extended event type to each consumer through the
 * task runner. A periodic TickerReceiver checks the subscription status and on failure
 * disconnects, telling consumers whether the node cancelled the subscription or the link was lost.
 * Alarm list, counts and severity settings are direct remote calls whose CORBA user exceptions
 * surface as FmException.
 */
package se.elnolia.cello.neal.fm;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;
import org.omg.CosNotification.EventBatchHolder;
import org.threegppsa5.AlarmIRPSystem.AlarmInformationIteratorHolder;
import org.threegppsa5.NotificationIRPConstDefs.SubscriptionStateHolder;
import org.threegppsa5.NotificationIRPSystem.InvalidParameter;

import se.elnolia.cello.neal.internal.NealLog;
import se.elnolia.cello.neal.internal.OamService;
import se.elnolia.cello.neal.internal.ServiceContext;
import se.elnolia.cello.neal.internal.TaskRunner;
import se.elnolia.cello.neal.internal.omsi_version.EventTypeAdapter;
import se.elnolia.cello.neal.internal.omsi_version.SequencePushConsumerOperationsAdapter;
import se.elnolia.cello.neal.internal.omsi_version.SequencePushConsumerPOATieAdapter;
import se.elnolia.cello.neal.internal.omsi_version.StructuredEventAdapter;

class CelloFmService
        implements FmService, SequencePushConsumerOperationsAdapter, OamService {

    /**
     * Lease argument given to attach_push when the node subscription is created.
     */
    final static int LEASE_PERIOD = 60;

    final static int TICK_PERIOD = 5 * 60000; // Every five minutes

    /**
     * Maximum number of alarms requested per next_alarmInformations call when getAlarmList drains
     * the alarm iterator.
     */
    final static int ALARM_BATCH_SIZE = 100;

    private ServiceContext serviceContext;
    
    /**
     * Created anew each time a node subscription is set up, and shut down by
     * disconnect_sequence_push_consumer.
     */
    private ClockDaemon _timer;

    /**
     * Reference of the push consumer servant; set only after attach_push succeeds and cleared on
     * disconnect, so null means no node subscription and the next subscribe attaches again.
     */
    private org.omg.CORBA.Object mySequencePushConsumer;

    /**
     * Registered consumers without duplicates; delivery and notification loops iterate over a
     * copy, so consumers may be added or removed while callbacks run.
     */
    private List consumers = new Vector();

    private TaskRunner taskRunner;

    /**
     * Id returned by attach_push, used for status queries and detach; it keeps its last value
     * after a disconnect.
     */
    private String mySubscriptionId;
    
    /**
     * Set when the status query reports InvalidParameter and reset on each new attach; it decides
     * which notice consumers get on disconnect.
     */
    private boolean subscriptionLost = false;

    /**
     * Must run before any other method, since all of them reach the node through serviceContext.
     */
    public void init(ServiceContext aServiceContext) throws NotFound, CannotProceed,
            InvalidName {
        serviceContext = aServiceContext;
        taskRunner = serviceContext.getTaskRunner("FmNotification");
    }
    
    /**
     * After serviceContext is dropped, no method that reaches the node may be called.
     */
    public void free() {
        disconnect_sequence_push_consumer();
        serviceContext = null;
    }

    /**
     * Synchronized with unsubscribe and disconnect so only one caller sets up the node
     * subscription. The first call connects a servant wrapping this object, attaches it to the
     * notification IRP and starts the keep-alive timer; later calls only register the consumer.
     * Each call returns a new CelloFmSubscription for the consumer.
     */
    public synchronized FmSubscription subscribe(FmNotificationConsumer consumer) {
        //Connect
        FmSubscription fmSubscription;
        try {
            if (mySequencePushConsumer == null) {
                SequencePushConsumerPOATieAdapter consumerServant =
                        new SequencePushConsumerPOATieAdapter(this);
                serviceContext.connect(consumerServant);
                org.omg.CORBA.Object consumerReference =
                        serviceContext.servant_to_reference(consumerServant);

                // Short pause before attaching
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                }

                // Create notification filter
                String filter_id = "1f1";
                String[] notificationIds = new String[1];
                notificationIds[0] = filter_id;

                // Attach; the reference is kept once the node holds the subscription
                mySubscriptionId = serviceContext.getNotificationIRPOps().attach_push(
                        consumerReference, LEASE_PERIOD, notificationIds, "");
                mySequencePushConsumer = consumerReference;
                NealLog.fine("Created FM Subscription with id: " + mySubscriptionId);

                // A fresh subscription starts as not lost, so a later disconnect reports a lost
                // link unless isAlive sees the node cancel it.
                subscriptionLost = false;

                // Start ticker thread for Keep Alive beating
                _timer = new ClockDaemon();
                Runnable tickReceiver = new TickerReceiver();
                // Passing true runs the first check at once, then every TICK_PERIOD milliseconds.
                _timer.executePeriodically(TICK_PERIOD, tickReceiver, true);
            }
            // Add consumer
            addConsumer(consumer);
            // Create subscription
            fmSubscription = new CelloFmSubscription(this, consumer);
        } catch (UserException ex) {
            NealLog.severe("Failed subscribing to FmNotifications!", ex);
            // User exceptions are wrapped in the unchecked FmException; runtime exceptions and
            // errors are only logged and rethrown.
            throw new FmException(ex);
        } catch (RuntimeException ex) {
            NealLog.severe("Failed subscribing to FmNotifications!", ex);
            throw ex;
        } catch (Error ex) {
            NealLog.severe("Failed subscribing to FmNotifications!", ex);
            throw ex;
        }

        return fmSubscription;
    }

    /**
     * The consumer is removed before the emptiness check, so when it is the last one the detach
     * goes ahead and the disconnect notice reaches no consumer, not even this one.
     */
    public synchronized void unsubscribe(FmNotificationConsumer aConsumer) {
        removeConsumer(aConsumer);
        if (!hasConsumers() && mySequencePushConsumer != null) {
            disconnect_sequence_push_consumer();
        }
    }
  
    /**
     * Fetches the whole alarm list with an empty filter and wraps each element as a CelloAlarm
     * bound to this service context; a UserException from any remote step becomes FmException.
     */
    public Alarm[] getAlarmList() {
        BooleanHolder flag = new BooleanHolder();
        AlarmInformationIteratorHolder iterator = new AlarmInformationIteratorHolder();
        try {
            String filter = "";
            StructuredEventAdapter[] alarmListElements = serviceContext
                    .getAlarmIRPAdapter().get_alarm_list(filter, flag, iterator);
            // A false flag: the rest of the list follows in the iterator, released when read
            List elements = new ArrayList(Arrays.asList(alarmListElements));
            EventBatchHolder batch = new EventBatchHolder();
            if (!flag.value) {
                boolean more;
                do {
                    // Drains the iterator ALARM_BATCH_SIZE at a time for as long as
                    // next_alarmInformations returns true, appending each batch; for example 250
                    // remaining alarms could arrive as 100, 100 and 50, and the iterator is
                    // destroyed only after the last batch.
                    more = iterator.value.next_alarmInformations(ALARM_BATCH_SIZE, batch);
                    elements.addAll(Arrays.asList(StructuredEventAdapter.valueOf(batch.value)));
                } while (more);
                iterator.value.destroy();
            }
            alarmListElements = (StructuredEventAdapter[]) elements.toArray(new StructuredEventAdapter[0]);
            Alarm[] alarmList = new Alarm[alarmListElements.length];
            for (int i = 0; i < alarmListElements.length; i++) {
                alarmList[i] = new CelloAlarm(alarmListElements[i], serviceContext);
            }
            return alarmList;
        } catch (UserException ex) {
            throw new FmException(ex);
        }
    }

    /**
     * Reads six per-severity counts through CORBA out holders in one remote call and packs them,
     * in the same order, into an AlarmCounter.
     */
    public AlarmCounter getAlarmCounter() {
        IntHolder critical_count = new IntHolder();
        IntHolder major_count = new IntHolder();
        IntHolder minor_count = new IntHolder();
        IntHolder warning_count = new IntHolder();
        IntHolder indeterminate_count = new IntHolder();
        IntHolder cleared_count = new IntHolder();

        try {
            String filter = ""; // Request counter for all alarms in list
            serviceContext.getAlarmIRPOps().get_alarm_count(filter, critical_count,
                    major_count, minor_count, warning_count, indeterminate_count,
                    cleared_count);
        } catch (UserException ex) {
            throw new FmException(ex);
        }
        return new AlarmCounter(critical_count.value, major_count.value,
                        minor_count.value, warning_count.value, indeterminate_count.value,
                        cleared_count.value);
    }

    /**
     * The severity number is narrowed to short, so values outside -32768..32767 wrap; for example
     * 70000 becomes 4464.
     */
    public void setSeverity(SeverityInfo severityInfo) {
        try {
            serviceContext.getAlarmIRPExtOps().set_severity(
                    severityInfo.getSpecificProblem(),
                    (short) severityInfo.getSeverityDef());
        } catch (UserException ex) {
            throw new FmException(ex);
        }
    }

    /**
     * Passes the specific-problem strings straight to the extension interface; errors surface as
     * FmException.
     */
    public void removeSeverityConfiguration(String[] specificProblemArray) {
        try {
            serviceContext.getAlarmIRPExtOps().remove_severity_configuration(
                    specificProblemArray);
        } catch (UserException ex) {
            throw new FmException(ex);
        }
    }
    
    /**
     * Copies each node entry's specific problem and severity into a SeverityInfo; an empty node
     * answer gives an empty array.
     */
    public SeverityInfo[] getAllModifiedSeverity() {
        List result = new ArrayList();
        try {
            CelloAlarmIRPExtension.SeverityInfo[] severities = serviceContext.getAlarmIRPExtOps().get_all_modified_severity();
            for (int i = 0 ; i < severities.length ; i++) {
                result.add(new SeverityInfo(severities[i].specific_problem, severities[i].severity));
            }
        } catch (UserException ex) {
            throw new FmException(ex);
        }
        return (SeverityInfo[]) result.toArray(new SeverityInfo[]{});
    }

    /**
     * Returns false at once when no node subscription exists; otherwise true exactly when the
     * status query returns without a user exception, its returned values being ignored.
     */
    boolean isAlive() {
        NealLog.finest("Checking if subscription "+getSubscriptionId()+" is alive");
        if( mySequencePushConsumer == null ) {
            return false;
        }
        try {
            // Short pause before querying the subscription status
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
            }
            StringHolder out_reserved = new StringHolder();
            SubscriptionStateHolder out_subscription_state = new SubscriptionStateHolder();
            IntHolder out_leased_period_remaining = new IntHolder();
            serviceContext.getNotificationIRPOps().get_subscription_status(
                    getSubscriptionId(), out_reserved, out_subscription_state,
                    out_leased_period_remaining);
            NealLog.finest("Subscription status for ID"+getSubscriptionId()+" is ok");
            return true;
        } catch (InvalidParameter e) {
            // InvalidParameter is caught ahead of the general UserException so only this case
            // marks the subscription as lost.
            NealLog.warning("FmService got Exception in isAlive() for id "+getSubscriptionId(), e);
            // Subscription has been remotely cancelled
            subscriptionLost = true;
            return false;
        } catch (UserException ex) {
            // Any other user exception counts as not alive but leaves subscriptionLost unchanged,
            // so the disconnect reports a lost link.
            NealLog.warning("FmService got Exception in isAlive() for id "+getSubscriptionId(), ex);
            return false;
        }

    }

    /**
     * Works on a snapshot of the list; a Throwable from one consumer is logged so the rest are
     * still told.
     */
    private void notifyDisconnected() {
        ListIterator iterator = new Vector(consumers).listIterator();
        while (iterator.hasNext()) {
            FmNotificationConsumer consumer = (FmNotificationConsumer) iterator.next();
            try {
                consumer.notifyDisconnected();
            } catch (Throwable t) {
                NealLog.warning("NEAL FmNotificationConsumer client failed in notifyDisconnect!", t);
            }
        }
    }
    
    /**
     * Same snapshot-and-isolate loop as notifyDisconnected, for a subscription the node itself
     * removed.
     */
    private void notifySubscriptionLost() {
        ListIterator iterator = new Vector(consumers).listIterator();
        while (iterator.hasNext()) {
            FmNotificationConsumer consumer = (FmNotificationConsumer) iterator.next();
            try {
                consumer.notifySubscriptionLost();
            } catch (Throwable t) {
                NealLog.warning("NEAL FmNotificationConsumer client failed in notifySubscriptionLost!", t);
            }
        }
    }


    // ------------------------------------------------------------------------------------------------------
    // Notification Consumer Implementation
    // ------------------------------------------------------------------------------------------------------

    public void push_structured_events(final StructuredEventAdapter[] notifications) {
        NealLog.finest("Received notification");
        // Delivery runs in a task given to the task runner; each consumer in a snapshot receives
        // every notification of the batch in order, with a fresh wrapper object built per consumer
        // and notification.
        Runnable task = new Runnable() {
            
            public void run() {
                // No catch surrounds the consumer callbacks here, so an exception from one ends
                // the task and leaves the remaining consumers and notifications of this batch
                // undelivered.
                ListIterator iterator = new Vector(consumers).listIterator();
                while (iterator.hasNext()) {
                    FmNotificationConsumer consumer = (FmNotificationConsumer) iterator.next();
                    for (int i = 0 ; i < notifications.length ; i++) {
                        // The event name picks the route: "z1" and "x5" equal the tags of
                        // FM_NEW_EVENT and FM_ALARM_LIST_REBUILT, and every other name is treated
                        // as an alarm.
                        String event_name = notifications[i].header.fixed_header.event_name;
                        if ("z1".equals(event_name)) {
                            consumer.notifyEvent(new CelloEvent(notifications[i], serviceContext));
                        } else if ("x5".equals(event_name)) {
                            consumer.alarmListRebuilt(serviceContext.getNode());
                        } else {
                            Alarm alarm = new CelloAlarm(notifications[i], serviceContext);
                            // Alarms are sorted by their extended event type; the case labels are
                            // the int constants of ExtendedEventType.
                            switch (alarm.getExtendedEventType().getValue()) {
                                case ExtendedEventType._FM_NEW_ALARM:
                                    consumer.notifyNewAlarm(alarm);
                                    break;
                                case ExtendedEventType._FM_CHANGED_ALARM:
                                    consumer.notifyChangedAlarm(alarm);
                                    break;
                                case ExtendedEventType._FM_ACK_STATE_CHANGED:
                                    consumer.notifyAckStateChanged(alarm);
                                    break;
                                case ExtendedEventType._FM_CLEARED_ALARM:
                                    consumer.notifyClearedAlarm(alarm);
                                    break;
                                // Unknown extended types are only logged and skipped.
                                default:
                                    NealLog.warning("NEAL Received Event with unexpected eventName=" + event_name + " to push_structured_events!");
                                    break;
                            }
                        }
                    }
                }
            }
        };
        taskRunner.start(task);
    }

    /**
     * Detaches from the node, ignoring any failure, then disconnects the servant and clears the
     * reference so the next subscribe attaches again. The timer is shut down and consumers are
     * notified on every call, even when no subscription was held.
     */
    public synchronized void disconnect_sequence_push_consumer() {
        if( mySequencePushConsumer != null ) {
            try {
                serviceContext.getNotificationIRPOps()
                        .detach(mySequencePushConsumer, getSubscriptionId());
                NealLog.fine("Unsubscribed FM subscription with ID:"+getSubscriptionId());
            } catch( Exception e ) {
            }
            serviceContext.disconnect(serviceContext
                    .reference_to_servant(mySequencePushConsumer));
            mySequencePushConsumer = null;
        }
        if( _timer != null ) {
            _timer.shutDown();
        }
        if( subscriptionLost ) {
            // We've lost subscription on server-side. Notify the FM Consumers about this.
            NealLog.fine("Subscription has been removed on the server-side.");
            notifySubscriptionLost();
        } else {
        	// Notify the FM Consumers about disconnect
        	NealLog.fine("Connection towards the node is lost.");
        	notifyDisconnected();
        }
    }

    public void offer_change(EventTypeAdapter[] addedEventTypes,
            EventTypeAdapter[] removedEventTypes) {
        NealLog.finest("offer_change to fmService");
    }

    /**
     * Duplicates are judged by the consumer's equals.
     */
    synchronized void addConsumer(FmNotificationConsumer aConsumer) {
        // Ensure that list doesn't contain duplicates
        if (!consumers.contains(aConsumer)) {
            consumers.add(aConsumer);
        }
    }

    /**
     * Returns whether the consumer was registered; an unknown consumer leaves the list unchanged.
     */
    synchronized boolean removeConsumer(FmNotificationConsumer aConsumer) {
        return consumers.remove(aConsumer);
    }

    synchronized boolean hasConsumers() {
        return !consumers.isEmpty();
    }

    synchronized boolean includesConsumer(FmNotificationConsumer aConsumer) {
        return consumers.contains(aConsumer);
    }

    String getSubscriptionId() {
        return mySubscriptionId;
    }

    /**
     * Keep-alive task run by _timer: a failed status check or any Throwable from it leads to
     * disconnect, which also stops the timer.
     */
    class TickerReceiver implements Runnable {

        public void run() {
            try {
                if (!isAlive()) {
                    disconnect_sequence_push_consumer();
                }
            } catch (Throwable t) {
                NealLog.warning("Lost NEAL's remote Fm subscription for "+CelloFmService.this+"!", t);
                disconnect_sequence_push_consumer();
            }
        }
    }

}
