/*
 * Exercises the CM service of one Node, connected once for the class to a StandInNode: reading and
 * writing MOs, the attribute cache, transactions, the node's error texts, MIB information and
 * change history, round trips of each value type, UtcTime formatting under threads, and
 * notification subscriptions. The tests share one MIB, so each removes the MOs it creates; the
 * child counts asserted under Equipment=1 hold only while that is so. A null Transaction reads and
 * writes committed data directly, as the transaction test checks against a real one.
 */
package se.elnolia.cello.neal.cm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.Any;

import BasicConfig.MORef;
import BasicConfig.MORefHelper;
import BasicConfig.NotDefined;

import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.NodeFactory;
import se.elnolia.cello.neal.internal.ServiceContext;
import se.elnolia.cello.standin.StandInNode;
import se.elnolia.cello.support.corba.CelloOrb;

public class CmServiceTest {

  /**
   * Parent of most MOs the tests create; in the StandInNode's MIB it holds PlugInUnit=1 and
   * PlugInUnit=2.
   */
  private static final String EQUIPMENT = "ManagedElement=1,Equipment=1";

  /**
   * Set once in connect and shared by every test; the AfterClass method frees the node.
   */
  private static StandInNode standIn;
  private static Node node;
  private static CmService cm;

  @BeforeClass
  public static void connect() throws Exception {
    standIn = StandInNode.start();
    node = NodeFactory.getNode();
    cm = node.getCmService();
  }

  @AfterClass
  public static void free() {
    node.free();
  }

  /**
   * Keeps the order the service returned, so list comparisons check order as well as members.
   */
  private static List ldns(Mo[] mos) {
    final List ldns = new ArrayList();
    for (int i = 0; i < mos.length; i++) {
      ldns.add(mos[i].getLdn());
    }
    return ldns;
  }

  @Test
  public void readsTheMib() {
    final Mo root = cm.getRootMo();
    assertEquals("ManagedElement=1", root.getLdn());
    assertEquals("ManagedElement", root.getType());
    // The root's children come back one level down and in this order.
    assertEquals(Arrays.asList(new String[] {EQUIPMENT, "ManagedElement=1,SwManagement=1"}),
        ldns(root.getChildren(null)));
    final Mo equipment = cm.getMo(EQUIPMENT);
    assertTrue(equipment.exists());
    assertTrue(equipment.hasChildren(null));
    assertTrue(cm.getMo(EQUIPMENT + ",PlugInUnit=1").hasChildren(null));
    assertEquals(root, equipment.getParent(null));
    assertNull(root.getParent(null));
    assertEquals(2, equipment.getChildren(null).length);
    // An empty filter attribute and value match every MO: ALL_LEVELS under Equipment=1 finds its 2
    // PlugInUnits plus two more MOs below them, where one level gives 2.
    assertEquals(4, equipment.getChildren("", "", Scope.ALL_LEVELS, null).length);
    // TWO_LEVELS from the root reaches Equipment's children, so PlugInUnit=2 matches; ONE_LEVEL
    // sees only the root's direct children, so the next query finds none.
    assertEquals(Arrays.asList(new String[] {EQUIPMENT + ",PlugInUnit=2"}),
        ldns(root.getChildren("PlugInUnit", "2", Scope.TWO_LEVELS, null)));
    assertEquals(0, root.getChildren("PlugInUnit", "", Scope.ONE_LEVEL, null).length);
    assertEquals(2, cm.getMoByType("Firmware", null).length);
    assertEquals(1, cm.getMoByType("ManagedElement", null).length);
    final Mo firmware = cm.getMo(EQUIPMENT + ",PlugInUnit=1,Firmware=1");
    assertFalse(firmware.hasChildren(null));
    assertEquals("1", firmware.getName());
    // getMo returns an Mo even for an LDN the MIB lacks; exists() tells whether it is on the node.
    assertFalse(cm.getMo("ManagedElement=1,Equipment=9").exists());

    final Mo unit = cm.getMo(EQUIPMENT + ",PlugInUnit=1");
    assertEquals(1, unit.getAttribute("administrativeState", null).getIntValue());
    final NameValue[] values = unit.getAttributes(new String[] {"hotSwappable", "temperature"}, null);
    assertFalse(values[0].getBooleanValue());
    assertEquals(25.0f, values[1].getFloatValue(), 0);
    // Bulk read: each DnAttributes names one MO and its attributes, and the values come back per
    // MO in the order asked.
    final DnNameValues[] bulk = cm.getMoAttributes(new DnAttributes[] {
        new DnAttributes(EQUIPMENT + ",PlugInUnit=2", new String[] {"restartCount"})}, null);
    assertEquals(0, bulk[0].getNameValues()[0].getIntValue());
    final Mo[] mos = cm.getMoAndAttributes(new DnAttributes[] {
        new DnAttributes(EQUIPMENT + ",PlugInUnit=2", new String[] {"userLabel"})}, null);
    assertEquals(EQUIPMENT + ",PlugInUnit=2", mos[0].getLdn());
  }

  @Test
  public void writesTheMib() {
    final NameValueFactory values = cm.getNameValueFactory();
    final Mo equipment = cm.getMo(EQUIPMENT);
    // Attributes given at creation are set on the new MO; the variant with a reference MO takes
    // values from it, so PlugInUnit=4 gets the userLabel of PlugInUnit=3 though its own list is
    // empty.
    final Mo unit = equipment.createChild("PlugInUnit", "3",
        new NameValue[] {values.create("userLabel", "spare")}, null);
    assertEquals(EQUIPMENT + ",PlugInUnit=3", unit.getLdn());
    assertEquals("spare", unit.getAttribute("userLabel", null).getStringValue());
    final Mo copy = equipment.createChild("PlugInUnit", "4", unit, new NameValue[0], null);
    assertEquals("spare", copy.getAttribute("userLabel", null).getStringValue());

    unit.setAttributes(new NameValue[] {values.create("userLabel", "in use"),
        values.create("administrativeState", 0)}, null);
    // Reading through a fresh Mo from getMo shows the write reached the node, not only this Mo
    // object.
    assertEquals("in use", cm.getMo(unit.getLdn()).getAttribute("userLabel", null).getStringValue());
    // After one restart of the new MO both the action's return value and restartCount read 1.
    assertEquals(1, unit.action("restart", new NameValue[] {values.create("restartRank", 2)}, null)
        .getIntValue());
    assertEquals(1, unit.getAttribute("restartCount", null).getIntValue());

    // Deleting the unit also removes this Firmware child, as the exists() check below shows.
    unit.createChild("Firmware", "1", null, null);
    unit.delete(null);
    assertFalse(unit.exists());
    assertFalse(cm.getMo(unit.getLdn() + ",Firmware=1").exists());
    // The filtered delete removes only the matching child at ONE_LEVEL, leaving Equipment=1 with
    // its 2 original PlugInUnits for the other tests.
    equipment.delete("PlugInUnit", "4", Scope.ONE_LEVEL, null);
    assertFalse(copy.exists());
    assertEquals(2, equipment.getChildren(null).length);

    // With the cache on, an Mo keeps the value it first read: a write through another Mo for the
    // same LDN is not seen until resetCache() drops the cached data. The cache is switched off in
    // finally because the CmService is shared.
    cm.setCacheOn(true);
    try {
      final Mo cached = cm.getMo(EQUIPMENT + ",PlugInUnit=1");
      final String label = cached.getAttribute("userLabel", null).getStringValue();
      cm.getMo(cached.getLdn()).setAttribute(values.create("userLabel", label + "!"), null);
      assertEquals(label, cached.getAttribute("userLabel", null).getStringValue());
      cached.resetCache();
      assertEquals(label + "!", cached.getAttribute("userLabel", null).getStringValue());
    } finally {
      cm.setCacheOn(false);
    }
  }

  @Test
  public void transactionsShowTheirChangesOnlyWhenCommitted() {
    final NameValueFactory values = cm.getNameValueFactory();
    final Mo unit = cm.getMo(EQUIPMENT + ",PlugInUnit=2");
    final String before = unit.getAttribute("userLabel", null).getStringValue();
    // A change made in tx is seen only through tx until commit; commitSessionPersists commits and
    // keeps tx usable for more changes.
    final Transaction tx = cm.createTransaction();
    unit.setAttribute(values.create("userLabel", "first"), tx);
    assertEquals("first", unit.getAttribute("userLabel", tx).getStringValue());
    assertEquals(before, unit.getAttribute("userLabel", null).getStringValue());
    tx.commitSessionPersists();
    assertEquals("first", unit.getAttribute("userLabel", null).getStringValue());

    unit.setAttribute(values.create("userLabel", "second"), tx);
    // rollbackSessionPersists drops "second" and keeps the session, and restart drops "third", so
    // tx still reads the committed "first".
    tx.rollbackSessionPersists();
    unit.setAttribute(values.create("userLabel", "third"), tx);
    tx.restart();
    assertEquals("first", unit.getAttribute("userLabel", tx).getStringValue());
    unit.createChild("Firmware", "2", null, tx);
    // Plain rollback ends the session: the Firmware=2 created in it is gone and a later restart
    // throws CmException.
    tx.rollback();
    assertFalse(cm.getMo(unit.getLdn() + ",Firmware=2").exists());
    try {
      tx.restart();
      fail("Restarted an ended transaction");
    } catch (CmException expected) {
      // The session has ended
    }

    final Transaction timed = cm.createTransaction(60000);
    unit.setAttribute(values.create("userLabel", "timed"), timed);
    timed.commit();
    assertEquals("timed", unit.getAttribute("userLabel", null).getStringValue());
    // Through a null transaction the write is seen at once, and commit on it is accepted.
    final Transaction none = cm.createNullTransaction();
    unit.setAttribute(values.create("userLabel", "at once"), none);
    assertEquals("at once", unit.getAttribute("userLabel", none).getStringValue());
    none.commit();
    final Transaction ended = cm.createTransaction();
    // Ending a transaction twice does not throw.
    ended.end();
    ended.end();
  }

  @Test
  public void errorsCarryTheNodesText() {
    final NameValueFactory values = cm.getNameValueFactory();
    final Mo unit = cm.getMo(EQUIPMENT + ",PlugInUnit=1");
    // Each case checks that the CmException message contains the node's own text for the fault.
    assertFails("MO ManagedElement=1,Nothing=1 does not exist", new Runnable() {
      public void run() {
        cm.getMo("ManagedElement=1,Nothing=1").getAttribute("userLabel", null);
      }
    });
    assertFails("Unknown attribute colour of " + unit.getLdn(), new Runnable() {
      public void run() {
        unit.getAttribute("colour", null);
      }
    });
    assertFails("MO " + unit.getLdn() + ",Firmware=1 already exists", new Runnable() {
      public void run() {
        unit.createChild("Firmware", "1", null, null);
      }
    });
    assertFails("Unknown action explode of PlugInUnit", new Runnable() {
      public void run() {
        unit.action("explode", null, null);
      }
    });
    // A string for the float attribute temperature is refused; only part of the text is matched.
    assertFails("does not take a value of kind", new Runnable() {
      public void run() {
        unit.setAttribute(values.create("temperature", "hot"), null);
      }
    });
    assertEquals("", new CmException(new NotDefined(" TAG :\"\"")).getCauseTag());
  }

  @Test
  public void tellsAboutTheMib() {
    // The MIB prefix starts empty, so each FDN equals its LDN until a prefix is set.
    assertEquals("", cm.getMibPrefix(null));
    assertEquals("Cello", cm.getMibType(null));
    assertEquals("8.1", cm.getMimVersion(null));
    final MibInfo info = cm.getMibInfo();
    assertEquals("Cello", info.mibName);
    assertEquals("R1A", info.mimRelease);
    assertTrue(info.instanceCount > 10);

    // Creating and then deleting PlugInUnit=7 adds two generations and two change records after
    // the saved count: the first a TOPOLOGY_MO_CREATED for the unit, the last at generation + 2.
    final int generation = cm.getGenerationCount();
    final Mo unit = cm.getMo(EQUIPMENT).createChild("PlugInUnit", "7", null, null);
    unit.delete(null);
    final MibChangeInfo[] changes = cm.getMibChanges(generation);
    assertEquals(2, changes.length);
    assertEquals(generation + 2, cm.getGenerationCount());
    assertEquals(unit.getLdn(), changes[0].getLocalDn());
    assertEquals(NotificationType.TOPOLOGY_MO_CREATED, changes[0].getNotificationType());
    assertEquals(generation + 2, changes[1].getGenerationCount());
    // Asking for changes since generation 0 fails with a "too old" error from the node.
    assertFails("too old", new Runnable() {
      public void run() {
        cm.getMibChanges(0);
      }
    });

    final Transaction tx = cm.createTransaction();
    // A prefix set in a transaction takes effect only on commit and then precedes ManagedElement=1
    // in each FDN; it is cleared again at the end so the other tests see an empty prefix.
    cm.setMibPrefix("SubNetwork=1,MeContext=node1", tx);
    assertEquals("", cm.getMibPrefix(null));
    tx.commit();
    assertEquals("SubNetwork=1,MeContext=node1", cm.getMibPrefix(null));
    assertEquals("SubNetwork=1,MeContext=node1,ManagedElement=1", cm.getRootMo().getFdn());
    cm.setMibPrefix("", null);
  }

  @Test
  public void valuesOfEachTypeComeBackAsWritten() {
    // OfflineCmUtil and the CmService hand out the same NameValueFactory instance, as the identity
    // check shows.
    final NameValueFactory values = OfflineCmUtil.getNameValueFactory();
    assertTrue(values == cm.getNameValueFactory());
    // getMo takes a DN with a prefix before ManagedElement=1 and gives an Mo whose LDN starts at
    // ManagedElement=1.
    final Mo unit = cm.getMo("SubNetwork=1,ManagedElement=1,Equipment=1,PlugInUnit=2");
    assertEquals(EQUIPMENT + ",PlugInUnit=2", unit.getLdn());
    final Mo other = cm.getMo(EQUIPMENT + ",PlugInUnit=1");
    final Struct product = new Struct(new NameValue[] {values.create("productName", "board"),
        values.create("productNumber", "ROJ 1")});
    // One value of each kind: int, long, float, boolean, string, MO reference, struct and UtcTime,
    // then arrays of each; the read back must equal this array element by element through
    // NameValue.equals.
    final NameValue[] written = {
        values.create("administrativeState", 0),
        values.create("uptime", 1234567890123L),
        values.create("temperature", 41.5f),
        values.create("hotSwappable", true),
        values.create("userLabel", "label"),
        values.create("reservedBy", other),
        values.create("productData", product),
        values.create("lastRestart", new UtcTime(137000000000000000L, 0, (short) 0, (short) 0)),
        values.create("availabilityStatus", new int[] {2, 3}),
        values.create("uptimeHistory", new long[] {1L, 1L << 40}),
        values.create("temperatureHistory", new float[] {20.5f}),
        values.create("ledStates", new boolean[] {true, false}),
        values.create("aliases", new String[] {"a", "b"}),
        values.create("connectedTo", new Mo[] {other, cm.getRootMo()}),
        values.create("productDataHistory", new Struct[] {product, product})};
    unit.setAttributes(written, null);
    final String[] names = new String[written.length];
    for (int i = 0; i < names.length; i++) {
      names[i] = written[i].getName();
    }
    assertArrayEquals(written, unit.getAttributes(names, null));

    // A UtcTime with non-zero inaccuracy and tdf must come back with those fields too, not only
    // its time.
    final UtcTime precise = new UtcTime(137000000000000001L, 7, (short) 0, (short) 60);
    unit.setAttribute(values.create("lastRestart", precise), null);
    final UtcTime read = unit.getAttribute("lastRestart", null).getUtcTimeValue();
    assertEquals(precise, read);
    assertEquals(7, read.inaccuracy);
    assertEquals(60, read.tdf);
  }

  @Test
  public void valuesCompareAndConvert() {
    final NameValueFactory values = cm.getNameValueFactory();
    final Mo root = cm.getRootMo();
    // A NameValue without a value differs from one with a value in both directions, and MO arrays
    // compare element by element with null elements allowed.
    assertTrue(values.create("empty").equals(values.create("empty")));
    assertFalse(values.create("empty").equals(values.create("empty", 1)));
    assertFalse(values.create("empty", 1).equals(values.create("empty")));
    assertTrue(values.create("mos", new Mo[] {null, root})
        .equals(values.create("mos", new Mo[] {null, root})));
    assertFalse(values.create("mos", new Mo[] {null})
        .equals(values.create("mos", new Mo[] {root})));

    // Builds a CORBA Any holding an MORef for Equipment=1 and a ServiceContext proxy whose every
    // method returns null: with a context CelloValue turns the reference into an Mo, and without
    // one getStringValue gives the DN text.
    final Any reference = CelloOrb.instance().getOrb().create_any();
    MORefHelper.insert(reference, new MORef(1L, null, EQUIPMENT));
    final ServiceContext context = (ServiceContext) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class[] {ServiceContext.class}, new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) {
            return null;
          }
        });
    assertEquals(EQUIPMENT, new CelloValue(reference, context).getMoValue().getLdn());
    assertEquals(EQUIPMENT, new CelloValue(reference).getStringValue());
  }

  @Test
  public void utcTimesPrintRightFromManyThreads() throws Exception {
    // Four threads each format the two times 20000 times, alternating, starting at different
    // offsets so they are on different times at once; the first wrong text or exception is kept
    // and stops every loop. The test fails if UtcTime.toString gives wrong output when called from
    // several threads.
    final UtcTime[] times = {new UtcTime(137000000000000000L, 0, (short) 0, (short) 0),
        new UtcTime(130000000000000000L, 0, (short) 0, (short) 0)};
    final String[] expected = {"2016-12-02 19:33:20", "1994-09-27 23:06:40"};
    final AtomicReference wrong = new AtomicReference();
    final Thread[] threads = new Thread[4];
    for (int t = 0; t < threads.length; t++) {
      final int first = t;
      threads[t] = new Thread(new Runnable() {
        public void run() {
          for (int i = first; i < 20000 + first && wrong.get() == null; i++) {
            try {
              final String text = times[i % 2].toString();
              if (!text.equals(expected[i % 2])) {
                wrong.set(text);
              }
            } catch (RuntimeException e) {
              wrong.set(e);
            }
          }
        }
      });
      threads[t].start();
    }
    for (int t = 0; t < threads.length; t++) {
      threads[t].join();
    }
    assertNull(wrong.get());
  }

  /** Notes each notification it gets as one line. */
  private static class Consumer implements CmNotificationConsumer_v2 {
    final BlockingQueue lines = new LinkedBlockingQueue();

    /**
     * Returns null when nothing comes within 10 seconds, which fails the caller's assertEquals.
     */
    String next() throws InterruptedException {
      return (String) lines.poll(10, TimeUnit.SECONDS);
    }

    public void moCreated(String moDN, int generation) {
      lines.add("created " + moDN);
    }

    public void moDeleted(String moDN, int generation) {
      lines.add("deleted " + moDN);
    }

    public void attributeValueChanged(String moDN, NameValue[] updateInfo, int generation) {
      lines.add("changed " + moDN + " " + Arrays.asList(updateInfo));
    }

    public void attributeChanged(String moDN, DeltaNotificationInformation[] changes, int count) {
      // Records only the first sequence change of the first attribute, enough for the
      // single-element aliases write in the test.
      final SequenceChangeInformation change = changes[0].getSequenceChangeInformation()[0];
      lines.add("delta " + changes[0].getAttributeName() + " " + change.getType() + " "
          + change.getValue().getStringValue());
    }

    /**
     * Notifications the tests do not check are ignored.
     */
    public void attributeChanged(String moDN, String[] changedAttribute, int nrOfChanges) {
    }

    public void overflowOccurred(String time) {
    }

    public void subscriptionNotActive(CmSubscription subscription, Node node) {
    }

    public void communicationFailed(CmSubscription subscription, Node node, String reason) {
    }
  }

  @Test
  public void subscribersAreToldOfChanges() throws Exception {
    final NameValueFactory values = cm.getNameValueFactory();
    final Consumer consumer = new Consumer();
    final Mo equipment = cm.getMo(EQUIPMENT);
    // ALL_LEVELS with AVC_AND_TOPOLOGY covers creation, deletion and attribute changes of every MO
    // under Equipment=1.
    final CmSubscription subscription = equipment.subscribe(Scope.ALL_LEVELS,
        NotificationType.AVC_AND_TOPOLOGY, consumer);
    assertTrue(subscription.isAlive());
    final Mo unit = equipment.createChild("PlugInUnit", "5", null, null);
    assertEquals("created " + unit.getLdn(), consumer.next());
    unit.setAttribute(values.create("userLabel", "new"), null);
    assertEquals("changed " + unit.getLdn() + " [userLabel=new]", consumer.next());
    // Writing a sequence attribute gives two notifications: the full new value, then a delta for
    // the added element.
    unit.setAttribute(values.create("aliases", new String[] {"spare"}), null);
    assertEquals("changed " + unit.getLdn() + " [aliases=[spare]]", consumer.next());
    assertEquals("delta aliases 0 spare", consumer.next());

    final Transaction quiet = cm.createTransaction();
    // disableNotification in the quiet transaction keeps the userLabel change from this
    // subscription, and the LoadModule write lies outside Equipment=1, so the next line heard must
    // be the deletion.
    cm.disableNotification(subscription, quiet);
    unit.setAttribute(values.create("userLabel", "quiet"), quiet);
    quiet.commit();
    cm.getMo("ManagedElement=1,SwManagement=1,LoadModule=1").setAttribute(
        values.create("productData", cm.getMo("ManagedElement=1,SwManagement=1,LoadModule=2")
            .getAttribute("productData", null).getStructValue()), null);
    unit.delete(null);
    assertEquals("deleted " + unit.getLdn(), consumer.next());

    final Consumer baseOnly = new Consumer();
    // This subscription covers PlugInUnit=1 itself only: the Firmware change below it reaches only
    // the ALL_LEVELS consumer, and baseOnly hears just the unit's own userLabel change.
    final CmSubscription unitOnly = cm.getMo(EQUIPMENT + ",PlugInUnit=1").subscribe(
        NotificationType.AVC, baseOnly);
    cm.getMo(EQUIPMENT + ",PlugInUnit=1,Firmware=1").setAttribute(values.create("productData",
        cm.getRootMo().getAttribute("productData", null).getStructValue()), null);
    cm.getMo(EQUIPMENT + ",PlugInUnit=1").setAttribute(values.create("userLabel", "base"), null);
    assertEquals("changed " + EQUIPMENT + ",PlugInUnit=1 [userLabel=base]", baseOnly.next());
    assertTrue(consumer.next().startsWith("changed " + EQUIPMENT + ",PlugInUnit=1,Firmware=1"));

    // cancel ends one subscription; detachCsNotificationConsumer ends the consumer's
    // subscriptions, so unitOnly is no longer alive.
    subscription.cancel();
    assertFalse(subscription.isAlive());
    cm.detachCsNotificationConsumer(baseOnly);
    assertFalse(unitOnly.isAlive());
  }

  @Test
  public void cancelWhileTheNodeIsDownStillEndsTheSubscription() throws Exception {
    // Cancelling while the StandInNode does not answer must still drop the consumer's
    // registration; the loop polls up to 100 times 100 ms because the removal may finish later.
    final Consumer consumer = new Consumer();
    final CmSubscription subscription = cm.getMo(EQUIPMENT).subscribe(NotificationType.AVC,
        consumer);
    assertNotNull(CmNotificationConsumerImpl.lookup(consumer, node));
    standIn.setAnswering(false);
    try {
      subscription.cancel();
    } finally {
      standIn.setAnswering(true);
    }
    for (int i = 0; i < 100 && CmNotificationConsumerImpl.lookup(consumer, node) != null; i++) {
      Thread.sleep(100);
    }
    assertNull(CmNotificationConsumerImpl.lookup(consumer, node));
  }

  /**
   * fail throws AssertionError, not CmException, so a job that does not throw is not caught here;
   * the assertion message shows the whole text on mismatch.
   */
  private static void assertFails(String nodeText, Runnable job) {
    try {
      job.run();
      fail("No CmException: " + nodeText);
    } catch (CmException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(nodeText));
    }
  }
}
