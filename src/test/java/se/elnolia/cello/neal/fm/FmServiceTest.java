/*
 * Tests fault management through the public API: alarm lists, severity counts, acknowledgement,
 * severity configuration, subscriptions and how they end. Alarms are raised and changed through
 * the AlarmSource of a StandInNode started once per class, while each test gets its own Node in
 * connect and frees it in clearAndFree. Every alarm id in raised is cleared after the test so the
 * next one starts with an empty alarm list; clearing one the test already cleared throws
 * IllegalArgumentException, which is ignored. Recorders turn each notification into a line in a
 * queue, read in order.
 */
package se.elnolia.cello.neal.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.NodeFactory;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.internal.omsi_version.EventHeaderAdapter;
import se.elnolia.cello.neal.internal.omsi_version.SheduleAdapter;
import se.elnolia.cello.standin.AlarmSource;
import se.elnolia.cello.standin.StandInNode;

/** Fault management through NEAL's public API against the stand-in node. */
public class FmServiceTest {

  /**
   * Event-type and probable-cause codes passed to the AlarmSource; the first test reads
   * LINK_FAILURE back by name and PROCESSING_ERROR as PROCESSING_ERROR_ALARM.
   */
  private static final String UNIT = "ManagedElement=1,Equipment=1,PlugInUnit=1";
  private static final int COMMUNICATIONS = 1;
  private static final int PROCESSING_ERROR = 2;
  private static final int LINK_FAILURE = 517;

  private static AlarmSource source;
  /**
   * JUnit makes a new instance per test, so this holds only the current test's alarms.
   */
  private final List<String> raised = new ArrayList<String>();
  private Node node;
  private FmService fm;

  /** Hears an FM consumer's notifications as lines. */
  private static class Recorder implements FmNotificationConsumer {
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
    /**
     * Node passed to the last alarmListRebuilt call, compared with the test's own Node.
     */
    private Node rebuiltNode;

    public void notifyNewAlarm(Alarm alarm) {
      heard.add("new " + alarm.getAlarmId() + " " + alarm.getPerceivedSeverity());
    }

    public void notifyChangedAlarm(Alarm alarm) {
      heard.add("changed " + alarm.getAlarmId() + " " + alarm.getPerceivedSeverity());
    }

    public void notifyAckStateChanged(Alarm alarm) {
      heard.add("ack " + alarm.getAlarmId() + " " + alarm.getAckState() + " "
          + alarm.getAckUserId());
    }

    public void notifyClearedAlarm(Alarm alarm) {
      heard.add("cleared " + alarm.getAlarmId() + " " + alarm.getPerceivedSeverity());
    }

    public void notifySubscriptionLost() {
      heard.add("lost");
    }

    public void notifyDisconnected() {
      heard.add("disconnected");
    }

    public void alarmListRebuilt(Node node) {
      rebuiltNode = node;
      heard.add("rebuilt");
    }

    public void notifyEvent(Event event) {
      heard.add("event " + event.getSpecificEvent() + " " + event.getMo().getLdn() + " "
          + event.getExtendedEventType());
    }

    /**
     * Fails the test here if nothing comes within 10 seconds, so a missing notification is
     * reported at the step that expected it.
     */
    String next() throws InterruptedException {
      final String line = heard.poll(10, TimeUnit.SECONDS);
      assertNotNull("No notification came", line);
      return line;
    }

    /**
     * Passes only if nothing arrives within one second; used where a consumer should have stopped
     * hearing.
     */
    void assertQuiet() throws InterruptedException {
      assertNull(heard.poll(1, TimeUnit.SECONDS));
    }
  }

  @BeforeClass
  public static void startNode() {
    source = StandInNode.start().getAlarmSource();
  }

  @Before
  public void connect() throws Exception {
    node = NodeFactory.getNode();
    fm = node.getFmService();
  }

  @After
  public void clearAndFree() {
    for (String id : raised) {
      try {
        source.clearAlarm(id);
      } catch (IllegalArgumentException alreadyCleared) {
        // The test cleared it
      }
    }
    node.free();
  }

  /**
   * Raises on PlugInUnit=1 with no additional text or info and records the id for clearing. The
   * counter test pins the severity codes: 1 indeterminate, 2 critical, 3 major, 4 minor, 5
   * warning.
   */
  private String raise(int severity, String specificProblem) {
    final String id = source.raiseAlarm(UNIT, COMMUNICATIONS, LINK_FAILURE, specificProblem,
        severity, null, null);
    raised.add(id);
    return id;
  }

  /**
   * Subscribes and waits until NEAL's first keep-alive check of the new subscription, which runs
   * in its own thread 100 ms after the subscription, has passed; a subscription ended before
   * that check answers may be reported both lost and disconnected.
   */
  private FmSubscription subscribe(FmNotificationConsumer consumer)
      throws InterruptedException {
    final FmSubscription subscription = fm.subscribe(consumer);
    Thread.sleep(500);
    return subscription;
  }

  /**
   * Reads a fresh alarm list from the node on each call; null means the node no longer lists the
   * alarm.
   */
  private Alarm find(String alarmId) {
    final Alarm[] alarms = fm.getAlarmList();
    for (int i = 0; i < alarms.length; i++) {
      if (alarms[i].getAlarmId().equals(alarmId)) {
        return alarms[i];
      }
    }
    return null;
  }

  @Test
  public void alarmListShowsTheNodesAlarms() {
    // The event time must lie between the clock before raising and the clock after reading.
    final long before = System.currentTimeMillis();
    final String id = source.raiseAlarm(UNIT, PROCESSING_ERROR, LINK_FAILURE, "Link to peer down",
        3, "Peer 10.0.0.2 silent", Collections.singletonMap("slot", "3"));
    raised.add(id);

    final Alarm alarm = find(id);
    assertEquals(LINK_FAILURE, alarm.getProbableCauseDef());
    assertEquals("LINK_FAILURE", alarm.getProbableCause());
    assertEquals(3, alarm.getPerceivedSeverityDef());
    assertEquals("MAJOR", alarm.getPerceivedSeverity());
    assertEquals("Link to peer down", alarm.getSpecificProblem());
    assertEquals(UNIT, alarm.getMo().getLdn());
    assertEquals("PlugInUnit", alarm.getManagedObjectClass());
    final long eventTime = alarm.getEventTime().getDate().getTime();
    assertTrue(eventTime >= before && eventTime <= System.currentTimeMillis());
    assertEquals("ACK_STATE_UNACKNOWLEDGED", alarm.getAckState());
    assertFalse(alarm.isAcked());
    assertNull(alarm.getAckUserId());
    assertNull(alarm.getAckTime());
    assertEquals("Peer 10.0.0.2 silent", alarm.getAdditionalText());
    assertEquals("3", alarm.getAdditionalInfo("slot"));
    final NameValue[] info = alarm.getAdditionalInfo();
    assertEquals(1, info.length);
    assertEquals("slot", info[0].getName());
    assertSame(EventType.PROCESSING_ERROR_ALARM, alarm.getEventType());
    assertSame(ExtendedEventType.FM_NEW_ALARM, alarm.getExtendedEventType());
    assertEquals("ALARM_IRP_VERSION_1_1", alarm.getDomainName());
    final String text = alarm.toString();
    assertTrue(text, text.contains("g ----------- ProbableCause=LINK_FAILURE"));
    assertTrue(text, text.contains("h ------- PerceivedSeverity=MAJOR"));
    assertTrue(text, text.contains("EventType=PROCESSING_ERROR_ALARM"));

    // Clearing removes the alarm from the list; the twelve raised next must come back in the order
    // raised and with no others, since every earlier alarm was cleared.
    source.clearAlarm(id);
    assertNull(find(id));

    final List<String> many = new ArrayList<String>();
    for (int i = 0; i < 12; i++) {
      many.add(raise(3, "Link " + i + " down"));
    }
    final List<String> listed = new ArrayList<String>();
    for (Alarm each : fm.getAlarmList()) {
      listed.add(each.getAlarmId());
    }
    assertEquals(many, listed);
  }

  @Test
  public void alarmCounterCountsTheActiveAlarmsPerSeverity() {
    raise(2, "Power low");
    raise(2, "Fan stopped");
    raise(3, "Link down");
    raise(4, "Disk full");
    raise(5, "Clock drift");
    raise(1, "Unknown fault");

    // Six alarms: two critical and one of each other severity, none cleared.
    final AlarmCounter counter = fm.getAlarmCounter();
    assertEquals(2, counter.getCriticalCount());
    assertEquals(1, counter.getMajorCount());
    assertEquals(1, counter.getMinorCount());
    assertEquals(1, counter.getWarningCount());
    assertEquals(1, counter.getIndeterminateCount());
    assertEquals(0, counter.getClearedCount());
  }

  @Test
  public void acknowledgeAndUnacknowledgeChangeTheAckStateOnTheNode() {
    final long before = System.currentTimeMillis();
    final String id = raise(3, "Link down");

    // The alarm is read again from the list to see the node's new ack state, user and time.
    assertTrue(find(id).acknowledge("operator"));
    final Alarm acknowledged = find(id);
    assertTrue(acknowledged.isAcked());
    assertEquals("ACK_STATE_ACKNOWLEDGED", acknowledged.getAckState());
    assertEquals("operator", acknowledged.getAckUserId());
    assertTrue(acknowledged.getAckTime().getDate().getTime() >= before);

    assertTrue(acknowledged.unacknowledge("operator"));
    assertFalse(find(id).isAcked());
    assertEquals("ACK_STATE_UNACKNOWLEDGED", find(id).getAckState());
  }

  @Test
  public void severityConfigurationDecidesTheSeverityOfNewAlarms() {
    // Severity 4 configured for this specific problem replaces the 2 given when raising; once the
    // configuration is removed the raised 2 is kept.
    fm.setSeverity(new SeverityInfo("Fan failure", 4));
    final SeverityInfo[] modified = fm.getAllModifiedSeverity();
    assertEquals(1, modified.length);
    assertEquals("Fan failure", modified[0].getSpecificProblem());
    assertEquals("MINOR", modified[0].getSeverity());
    assertEquals(4, find(raise(2, "Fan failure")).getPerceivedSeverityDef());

    fm.removeSeverityConfiguration(new String[] {"Fan failure"});
    assertEquals(0, fm.getAllModifiedSeverity().length);
    assertEquals(2, find(raise(2, "Fan failure")).getPerceivedSeverityDef());
  }

  @Test
  public void alarmsAndEventsReachEveryConsumer() throws Exception {
    final Recorder first = new Recorder();
    final Recorder second = new Recorder();
    // Both consumers must hear the same lines in the same order: new, changed to CRITICAL,
    // acknowledged, cleared, the event, then the rebuild.
    subscribe(first);
    subscribe(second);

    final String id = raise(3, "Link down");
    source.changeSeverity(id, 2);
    assertTrue(find(id).acknowledge("operator"));
    source.clearAlarm(id);
    source.sendEvent(UNIT, COMMUNICATIONS, "Board restarted", null);
    source.rebuildAlarmList();

    for (Recorder recorder : new Recorder[] {first, second}) {
      assertEquals("new " + id + " MAJOR", recorder.next());
      assertEquals("changed " + id + " CRITICAL", recorder.next());
      assertEquals("ack " + id + " ACK_STATE_ACKNOWLEDGED operator", recorder.next());
      assertEquals("cleared " + id + " CLEARED", recorder.next());
      assertEquals("event Board restarted " + UNIT + " FM_NEW_EVENT", recorder.next());
      assertEquals("rebuilt", recorder.next());
      // alarmListRebuilt hands over the very Node the test subscribed through.
      assertSame(node, recorder.rebuiltNode);
    }
  }

  @Test
  public void aConsumerThatUnsubscribesOnAnAlarmLeavesTheOthersTheirs() throws Exception {
    // Unsubscribes from inside its own notification; the other consumer must still get the alarm.
    final Recorder once = new Recorder() {
      public void notifyNewAlarm(Alarm alarm) {
        super.notifyNewAlarm(alarm);
        fm.unsubscribe(this);
      }
    };
    final Recorder other = new Recorder();
    subscribe(once);
    subscribe(other);

    final String id = raise(3, "Link down");
    assertEquals("new " + id + " MAJOR", once.next());
    assertEquals("new " + id + " MAJOR", other.next());
  }

  @Test
  public void cancelAndUnsubscribeStopDelivery() throws Exception {
    final Recorder first = new Recorder();
    final Recorder second = new Recorder();
    subscribe(first);
    final FmSubscription secondSubscription = subscribe(second);

    // Cancelling tells the consumer "lost" and stops its delivery while the first consumer keeps
    // hearing; unsubscribe by consumer then stops the first one too.
    secondSubscription.cancel();
    assertFalse(secondSubscription.isAlive());
    assertEquals("lost", second.next());
    final String id = raise(3, "Link down");
    assertEquals("new " + id + " MAJOR", first.next());
    second.assertQuiet();

    fm.unsubscribe(first);
    raise(3, "Link down");
    first.assertQuiet();
  }

  @Test
  public void freeingTheNodeEndsWithNotifyDisconnected() throws Exception {
    final Recorder recorder = new Recorder();
    subscribe(recorder);
    // Freeing the Node ends the subscription with notifyDisconnected and nothing after it.
    node.free();
    assertEquals("disconnected", recorder.next());
    raise(3, "Link down");
    recorder.assertQuiet();
  }

  // Error paths

  @Test
  public void acknowledgingAnAlarmTheNodeNoLongerHasFails() {
    // The Alarm object outlives its alarm on the node: acknowledging or unacknowledging it after
    // clearing returns false instead of throwing.
    final Alarm alarm = find(raise(3, "Link down"));
    source.clearAlarm(alarm.getAlarmId());
    assertFalse(alarm.acknowledge("operator"));
    assertFalse(alarm.unacknowledge("operator"));
  }

  @Test
  public void aSubscriptionTheNodeDroppedIsNotAliveAndIsReportedLost() throws Exception {
    final Recorder recorder = new Recorder();
    final FmSubscription subscription = subscribe(recorder);
    assertTrue(subscription.isAlive());

    // After dropSubscriptions isAlive turns false and alarms no longer arrive; freeing the Node
    // then reports "lost" once and no "disconnected".
    source.dropSubscriptions();
    assertFalse(subscription.isAlive());
    raise(3, "Link down");
    recorder.assertQuiet();
    node.free();
    assertEquals("lost", recorder.next());
    recorder.assertQuiet();
  }

  @Test
  public void adaptersPrintTheirArrays() {
    // Adapter toString prints a null array field as null and an int array element by element in
    // brackets.
    assertTrue(new EventHeaderAdapter().toString().contains("variable_header=null"));
    final SheduleAdapter schedule = new SheduleAdapter();
    schedule.repeated_intervals = new int[] {0, 900};
    assertTrue(schedule.toString().contains("repeated_intervals=[0, 900]"));
  }

  @Test
  public void aSubscriptionTheNodeCouldNotTakeIsMadeOnTheNextSubscribe() throws Exception {
    // Starting then stopping the StandInNode leaves the Node created next with no alarm services,
    // so its first subscribe throws; once the node runs again a second subscribe on the same
    // FmService succeeds and alarms arrive. The finally starts the node again and frees the early
    // Node whatever happened.
    final StandInNode standInNode = StandInNode.start();
    standInNode.stop();
    final Node early = NodeFactory.getNode(false);
    final Recorder recorder = new Recorder();
    try {
      early.init();
      try {
        early.getFmService().subscribe(recorder);
        fail("Subscribed at a node without alarm services");
      } catch (RuntimeException expected) {
        // The node's alarm services are not bound yet
      }
      StandInNode.start();
      early.getFmService().subscribe(recorder);
      // Waits as subscribe does for the subscription's first keep-alive check.
      Thread.sleep(500);
      final String id = raise(3, "Link down");
      assertEquals("new " + id + " MAJOR", recorder.next());
    } finally {
      StandInNode.start();
      early.free();
    }
  }

  @Test
  public void removingASeverityThatIsNotConfiguredFails() {
    try {
      // The FmException message must name the specific problem the node had no configuration for.
      fm.removeSeverityConfiguration(new String[] {"Never configured"});
      fail("The node removed a severity it did not have");
    } catch (FmException expected) {
      assertTrue(expected.getMessage(), expected.getMessage().contains("Never configured"));
    }
  }
}
