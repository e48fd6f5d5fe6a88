package se.elnolia.cello.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.Any;
import org.omg.CosNotification.EventHeader;
import org.omg.CosNotification.EventType;
import org.omg.CosNotification.FixedEventHeader;
import org.omg.CosNotification.Property;
import org.omg.CosNotification.StructuredEvent;

import BasicConfig.NotDefined;
import CelloAlarmIRPExtension.SeverityConfiguration;
import CelloAlarmIRPExtension.SeverityInfo;

/**
 * Part of the stand-in node: its alarm source, the node's active alarm list and its table of
 * configured severities. The node's applications (a test, or the stand-in's <code>main</code>)
 * raise, change and clear alarms for the node's MOs and send events here; the alarm IRP answers
 * from this state and each change goes to the notification IRP's subscribers as a
 * StructuredEvent of domain "1f1".
 *
 * <p>Event types are 1..5 (communications, processing error, environmental, quality of service,
 * equipment); severities 1 indeterminate, 2 critical, 3 major, 4 minor, 5 warning (6 cleared).
 */
public final class AlarmSource {

  static final String DOMAIN = "1f1";

  private static final short CLEARED = 6;
  private static final short ACKNOWLEDGED = 1;
  private static final short UNACKNOWLEDGED = 2;

  /** An active alarm of the node. */
  private static final class ActiveAlarm {
    final String id;
    final MoRecord mo;
    final int eventType;
    final int probableCause;
    final String specificProblem;
    final String additionalText;
    final Map<String, String> additionalInfo;
    int severity;
    long eventTime;
    int notificationId;
    short ackState = UNACKNOWLEDGED;
    String ackUserId;
    String ackSystemId;
    long ackTime;

    ActiveAlarm(String id, MoRecord mo, int eventType, int probableCause, String specificProblem,
        String additionalText, Map<String, String> additionalInfo) {
      this.id = id;
      this.mo = mo;
      this.eventType = eventType;
      this.probableCause = probableCause;
      this.specificProblem = specificProblem;
      this.additionalText = additionalText;
      this.additionalInfo = additionalInfo;
    }
  }

  private final ConfigurationServant configuration;
  private final NotificationIrpServant notifications;
  private final Map<String, ActiveAlarm> alarms = new LinkedHashMap<String, ActiveAlarm>();
  private final Map<String, Short> severities = new LinkedHashMap<String, Short>();
  private int nextAlarmId = 1;
  private int nextNotificationId = 1;

  AlarmSource(ConfigurationServant configuration, NotificationIrpServant notifications) {
    this.configuration = configuration;
    this.notifications = notifications;
  }

  /**
   * Raises an alarm for an MO of the node's MIB and returns its alarm id. A severity configured
   * for the specific problem replaces the given one.
   *
   * @param additionalInfo named texts sent with the alarm, or null
   */
  public synchronized String raiseAlarm(String ldn, int eventType, int probableCause,
      String specificProblem, int severity, String additionalText,
      Map<String, String> additionalInfo) {
    checkEventType(eventType);
    check(specificProblem != null, "No specific problem given");
    checkSeverity(severity);
    final MoRecord mo = mo(ldn);
    final ActiveAlarm alarm = new ActiveAlarm(String.valueOf(nextAlarmId++), mo, eventType,
        probableCause, specificProblem, additionalText, additionalInfo == null
            ? Collections.<String, String>emptyMap()
            : new LinkedHashMap<String, String>(additionalInfo));
    alarm.severity = configured(specificProblem, severity);
    alarm.eventTime = System.currentTimeMillis();
    alarm.notificationId = nextNotificationId++;
    alarms.put(alarm.id, alarm);
    notifications.push(event("x1", alarm, alarm.notificationId));
    return alarm.id;
  }

  /**
   * Changes the perceived severity of an active alarm (a severity configured for its specific
   * problem wins); the subscribers hear of it when the severity differs.
   */
  public synchronized void changeSeverity(String alarmId, int severity) {
    checkSeverity(severity);
    final ActiveAlarm alarm = active(alarmId);
    final int changed = configured(alarm.specificProblem, severity);
    if (changed != alarm.severity) {
      alarm.severity = changed;
      alarm.eventTime = System.currentTimeMillis();
      alarm.notificationId = nextNotificationId++;
      notifications.push(event("x2", alarm, alarm.notificationId));
    }
  }

  /** Clears an active alarm: it leaves the alarm list. */
  public synchronized void clearAlarm(String alarmId) {
    final ActiveAlarm alarm = active(alarmId);
    alarms.remove(alarmId);
    alarm.severity = CLEARED;
    alarm.eventTime = System.currentTimeMillis();
    notifications.push(event("x4", alarm, nextNotificationId++));
  }

  /** Sends an event (no alarm) about an MO of the node's MIB. */
  public synchronized void sendEvent(String ldn, int eventType, String specificEvent,
      String additionalText) {
    checkEventType(eventType);
    check(specificEvent != null, "No specific event given");
    final List<Property> properties = properties(nextNotificationId++,
        System.currentTimeMillis(), mo(ldn));
    addText(properties, "j", additionalText);
    properties.add(new Property("z", AnyValues.string(specificEvent)));
    notifications.push(structuredEvent("x" + eventType, "z1", properties));
  }

  /** Tells the subscribers that the node has rebuilt its alarm list. */
  public synchronized void rebuildAlarmList() {
    notifications.push(structuredEvent("", "x5", properties(nextNotificationId++,
        System.currentTimeMillis(), null)));
  }

  /** Drops every subscription of the notification IRP, as the node does when it restarts. */
  public void dropSubscriptions() {
    notifications.dropAll();
  }

  // The alarm IRP's view

  synchronized StructuredEvent[] alarmList() {
    final List<StructuredEvent> list = new ArrayList<StructuredEvent>();
    for (ActiveAlarm alarm : alarms.values()) {
      list.add(event("x1", alarm, alarm.notificationId));
    }
    return list.toArray(new StructuredEvent[0]);
  }

  /** The number of active alarms of each severity 1..6, at index severity - 1. */
  synchronized int[] count() {
    final int[] counts = new int[6];
    for (ActiveAlarm alarm : alarms.values()) {
      counts[alarm.severity - 1]++;
    }
    return counts;
  }

  /**
   * Acknowledges or unacknowledges alarms and returns the ids of those the node does not have.
   */
  synchronized String[] acknowledge(String[] alarmIds, boolean acknowledged, String userId,
      String systemId) {
    final List<String> unknown = new ArrayList<String>();
    for (String id : alarmIds) {
      final ActiveAlarm alarm = alarms.get(id);
      if (alarm == null) {
        unknown.add(id);
        continue;
      }
      alarm.ackState = acknowledged ? ACKNOWLEDGED : UNACKNOWLEDGED;
      alarm.ackUserId = userId;
      alarm.ackSystemId = systemId;
      alarm.ackTime = System.currentTimeMillis();
      notifications.push(event("x3", alarm, nextNotificationId++));
    }
    return unknown.toArray(new String[0]);
  }

  synchronized void setSeverity(String specificProblem, short severity)
      throws SeverityConfiguration {
    if (specificProblem.length() == 0) {
      throw new SeverityConfiguration("No specific problem given");
    }
    if (severity < 2 || severity > 5) {
      throw new SeverityConfiguration("Severity " + severity
          + " is not critical (2), major (3), minor (4) or warning (5)");
    }
    severities.put(specificProblem, Short.valueOf(severity));
  }

  /** Removes the severities configured for specific problems; all of them must have one. */
  synchronized void removeSeverities(String[] specificProblems) throws SeverityConfiguration {
    final List<String> unknown = new ArrayList<String>(Arrays.asList(specificProblems));
    unknown.removeAll(severities.keySet());
    if (!unknown.isEmpty()) {
      throw new SeverityConfiguration("No severity is configured for " + unknown);
    }
    severities.keySet().removeAll(Arrays.asList(specificProblems));
  }

  synchronized SeverityInfo[] modifiedSeverities() {
    final List<SeverityInfo> list = new ArrayList<SeverityInfo>();
    for (Map.Entry<String, Short> entry : severities.entrySet()) {
      list.add(new SeverityInfo(entry.getKey(), entry.getValue().shortValue()));
    }
    return list.toArray(new SeverityInfo[0]);
  }

  private int configured(String specificProblem, int severity) {
    final Short configured = severities.get(specificProblem);
    return configured == null ? severity : configured.intValue();
  }

  private MoRecord mo(String ldn) {
    try {
      return configuration.committed().find(ldn);
    } catch (NotDefined e) {
      throw new IllegalArgumentException(e.info);
    }
  }

  private ActiveAlarm active(String alarmId) {
    final ActiveAlarm alarm = alarms.get(alarmId);
    check(alarm != null, "The node has no active alarm " + alarmId);
    return alarm;
  }

  private static void checkEventType(int eventType) {
    check(eventType >= 1 && eventType <= 5, "Event type " + eventType + " is not 1..5");
  }

  private static void checkSeverity(int severity) {
    check(severity >= 1 && severity <= 5, "Severity " + severity + " is not 1..5");
  }

  private static void check(boolean condition, String message) {
    if (!condition) {
      throw new IllegalArgumentException(message);
    }
  }

  /** The alarm as a notification of the given kind (x1 new, x2 changed, x3 ack, x4 cleared). */
  private static StructuredEvent event(String eventName, ActiveAlarm alarm, int notificationId) {
    final List<Property> properties = properties(notificationId, alarm.eventTime, alarm.mo);
    properties.add(new Property("g", shortAny(alarm.probableCause)));
    properties.add(new Property("h", shortAny(alarm.severity)));
    properties.add(new Property("i", AnyValues.string(alarm.specificProblem)));
    addText(properties, "j", alarm.additionalText);
    properties.add(new Property("k", AnyValues.string(alarm.id)));
    properties.add(new Property("o", shortAny(alarm.ackState)));
    if (alarm.ackUserId != null) {
      properties.add(new Property("l", AnyValues.string(alarm.ackUserId)));
      properties.add(new Property("m", AnyValues.utcTime(alarm.ackTime)));
      properties.add(new Property("n", AnyValues.string(alarm.ackSystemId)));
    }
    for (Map.Entry<String, String> info : alarm.additionalInfo.entrySet()) {
      properties.add(new Property(info.getKey(), AnyValues.string(info.getValue())));
    }
    return structuredEvent("x" + alarm.eventType, eventName, properties);
  }

  /** The notification id and event time, and the MO's class and instance if there is an MO. */
  private static List<Property> properties(int notificationId, long eventTime, MoRecord mo) {
    final List<Property> properties = new ArrayList<Property>();
    properties.add(new Property("a", AnyValues.integer(notificationId)));
    properties.add(new Property("c", AnyValues.utcTime(eventTime)));
    if (mo != null) {
      properties.add(new Property("e", AnyValues.string(mo.type)));
      properties.add(new Property("f", AnyValues.string(mo.ldn)));
    }
    return properties;
  }

  private static void addText(List<Property> properties, String name, String text) {
    if (text != null) {
      properties.add(new Property(name, AnyValues.string(text)));
    }
  }

  private static StructuredEvent structuredEvent(String typeName, String eventName,
      List<Property> properties) {
    return new StructuredEvent(new EventHeader(new FixedEventHeader(new EventType(DOMAIN,
        typeName), eventName), new Property[0]), properties.toArray(new Property[0]),
        AnyValues.newAny());
  }

  private static Any shortAny(int value) {
    final Any any = AnyValues.newAny();
    any.insert_short((short) value);
    return any;
  }
}
