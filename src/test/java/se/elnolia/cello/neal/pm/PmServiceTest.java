/*
 * Exercises PmService on a StandInNode: creating scanners, looking them up, changing their state,
 * reading and writing report filters, and the errors for refused or missing scanners. The node and
 * its PmService are obtained once and shared by all tests. Scanners made by one test stay on the
 * node unless that test deletes them, so assertions look for their own scanner rather than
 * expecting a fixed count. The counters helper builds an equal but new container on each call.
 * Several assertions rely on containers comparing by content.
 */
package se.elnolia.cello.neal.pm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.NodeFactory;
import se.elnolia.cello.neal.pm.PmFilterInfo.PmOutputMode;
import se.elnolia.cello.neal.pm.PmFilterInfo.PmRecordingType;
import se.elnolia.cello.standin.StandInNode;

public class PmServiceTest {

  /**
   * The plug-in unit's DN, used as an observed and triggering instance in filters.
   */
  private static final String UNIT = "ManagedElement=1,Equipment=1,PlugInUnit=1";
  /**
   * A load module that supports pmLoads. Appending "0" gives a module that does not exist.
   */
  private static final String MODULE = "ManagedElement=1,SwManagement=1,LoadModule=2";

  private static Node node;
  private static PmService pmService;

  @BeforeClass
  public static void connect() throws Exception {
    StandInNode.start();
    node = NodeFactory.getNode();
    pmService = node.getPmService();
  }

  @AfterClass
  public static void free() {
    node.free();
  }

  /** Plug-in unit load on all units, loads on one load module. */
  private static PmAttributeContainer counters() {
    final PmAttributeContainer container = pmService.createPmAttributeContainer();
    container.addMoTypeAttributes("PlugInUnit", new String[] {"pmProcessorLoad", "pmRestarts"});
    container.addMoInstanceAttributes(new String[] {MODULE}, new String[] {"pmLoads"});
    return container;
  }

  @Test
  public void createPmCreatesScannersOnTheNode() {
    // The arguments are name, active flag and granularity period, as the assertions below read
    // them back.
    final Pm pm = pmService.createPm("load", counters(), true, 900);
    System.out.println("createPm: " + pm);
    assertEquals("load", pm.getPmInfo().getName());
    assertTrue(pm.getPmInfo().isActive());
    assertEquals(900, pm.getPmInfo().getGranularityPeriod());
    // Passes only because the container read from the node equals a freshly built one.
    assertEquals(counters(), pm.getPmInfo().getPmAttributeContainer());

    // The PmInfo overload takes its name, activity and period from a description built offline.
    // Here that is inactive with a 3600 period.
    final Pm copy = pmService.createPm(new OfflinePmUtil().createPmInfo("copy", counters(), false,
        3600));
    System.out.println("createPm(PmInfo): " + copy);
    assertFalse(copy.getPmInfo().isActive());
    assertEquals(3600, copy.getPmInfo().getGranularityPeriod());

    // Generic scanners are CelloPmExtended. A copy made from a generic scanner's PmInfo keeps its
    // counters and reports FILE output, though no output mode was set.
    final Pm generic = pmService.createGenericPm("stream", counters(), true, 900);
    final Pm genericCopy = pmService.createGenericPm(generic.getPmInfo());
    System.out.println("createGenericPm: " + generic + "\n  its copy: " + genericCopy);
    assertTrue(generic instanceof CelloPmExtended);
    assertEquals(generic.getPmInfo().getPmAttributeContainer(),
        genericCopy.getPmInfo().getPmAttributeContainer());
    assertEquals(PmOutputMode.FILE, genericCopy.lookupFilter().getOutputMode());
  }

  @Test
  public void lookupAllAndLookupReturnTheNodesScanners() {
    final Pm pm = pmService.createPm("lookup", counters(), false, 300);
    final Pm[] all = pmService.lookupAll();
    System.out.println("lookupAll: " + all.length + " scanners, ids "
        + Arrays.toString(Arrays.stream(all).mapToInt(Pm::getId).toArray()));
    // Depends on Pm equality, since lookupAll returns new objects for the node's scanners.
    assertTrue(Arrays.asList(all).contains(pm));

    final PmInfo info = pmService.lookup(pm.getId()).getPmInfo();
    System.out.println("lookup(" + pm.getId() + "): " + info);
    assertEquals("lookup", info.getName());
    assertFalse(info.isActive());
    // The first type entry and the first instance entry follow the order in which counters added
    // them.
    final MoTypePmAttribute type = info.getPmAttributeContainer().getMoTypeAttributes()[0];
    assertEquals("PlugInUnit", type.getMoType());
    assertArrayEquals(new String[] {"pmProcessorLoad", "pmRestarts"}, type.getAttributes());
    final MoInstancePmAttribute instance =
        info.getPmAttributeContainer().getMoInstanceAttributes()[0];
    assertArrayEquals(new String[] {MODULE}, instance.getMoInstances());
    assertArrayEquals(new String[] {"pmLoads"}, instance.getAttributes());
  }

  @Test
  public void suspendResumeAndDeleteChangeTheScannerOnTheNode() {
    final Pm pm = pmService.createPm("states", counters(), true, 900);
    pm.suspend();
    // Reads the state back from the node after each change, not from the Pm object. The values are
    // kept in locals so that all three steps can be printed before they are asserted.
    final boolean suspended = pmService.lookup(pm.getId()).getPmInfo().isActive();
    pm.resume();
    final boolean resumed = pmService.lookup(pm.getId()).getPmInfo().isActive();
    pm.delete();
    System.out.println("scanner " + pm.getId() + ": active after suspend " + suspended
        + ", after resume " + resumed + ", after delete lookup " + pmService.lookup(pm.getId()));
    assertFalse(suspended);
    assertTrue(resumed);
    // After delete, lookup gives null instead of throwing, and lookupAll no longer lists the
    // scanner.
    assertNull(pmService.lookup(pm.getId()));
    assertFalse(Arrays.asList(pmService.lookupAll()).contains(pm));
  }

  @Test
  public void setFilterChangesTheScannersReportFilter() {
    final Pm pm = pmService.createGenericPm("filtered", counters(), true, 900);
    final PmFilterInfo filter = pm.lookupFilter();
    assertEquals(PmRecordingType.MEASUREMENT_DATA, filter.getRecordingType());
    pm.setFilter(filter.setFilter(new String[] {"pmProcessorLoad"}, new String[] {"80"})
        .addObservationObject(new String[] {UNIT}, new String[] {"pmProcessorLoad"})
        .setSamplingRate(60).setOutputMode(PmOutputMode.STREAMING)
        .setDestinationAddress("127.0.0.1", 4000).setTraceReference("trace-1"));

    final PmFilterInfo read = pm.lookupFilter();
    System.out.println("lookupFilter: filter "
        + Arrays.toString(read.getFilter().getAttributeName()) + "=" + Arrays.toString(read.getFilter().getAttributeValue()) + ", objects "
        + Arrays.toString(read.getObservationObjectList()[0].getInstanceList()) + ", sampling "
        + read.getSamplingRate() + ", " + read.getOutputMode() + " to "
        + read.getDestinationAddress() + ":" + read.getDestinationPort() + ", trace "
        + read.getTraceReference());
    assertArrayEquals(new String[] {"80"}, read.getFilter().getAttributeValue());
    assertArrayEquals(new String[] {UNIT}, read.getObservationObjectList()[0].getInstanceList());
    assertEquals(60, read.getSamplingRate());
    assertEquals(PmOutputMode.STREAMING, read.getOutputMode());
    assertEquals("127.0.0.1", read.getDestinationAddress());
    assertEquals(4000, read.getDestinationPort());
    assertEquals("trace-1", read.getTraceReference());
  }

  @Test
  public void irpVersionsAndAnOfflineFilterReachTheNode() {
    final String[] versions = pmService.getIRPVersion();
    System.out.println("getIRPVersion: " + Arrays.toString(versions));
    // The node must list "2:3" among its IRP versions; the other entries are not checked.
    assertTrue(Arrays.asList(versions).contains("2:3"));

    final Pm pm = pmService.createPm("offline", counters(), true, 900);
    // An offline EVENT_DATA filter with a triggering object and a 0 to 3600 time window. The
    // output mode is never set, yet the node reports FILE.
    pm.setFilter(OfflinePmUtil.createPmFilterInfo(PmRecordingType.EVENT_DATA)
        .setTriggeringObject(new String[] {UNIT}, new String[] {"pmRestarts"})
        .setTimeWindow(new int[] {0, 3600}));
    final PmFilterInfo read = pm.lookupFilter();
    System.out.println("offline filter on the node: " + read.getRecordingType() + ", trigger "
        + Arrays.toString(read.getTriggeringObject().getInstanceList()) + ", window "
        + Arrays.toString(read.getTimeWindow()) + ", " + read.getOutputMode());
    assertEquals(PmRecordingType.EVENT_DATA, read.getRecordingType());
    assertArrayEquals(new String[] {UNIT}, read.getTriggeringObject().getInstanceList());
    assertArrayEquals(new int[] {0, 3600}, read.getTimeWindow());
    assertEquals(PmOutputMode.FILE, read.getOutputMode());

    // A plain CelloPm built on the same id and the same perfMonitorOps sees the same filter. This
    // shows the filter is held by the node, not by the Pm object.
    final Pm basic = new CelloPm(pm.getId(), ((CelloPm) pm).perfMonitorOps);
    assertEquals(PmOutputMode.FILE, basic.lookupFilter().getOutputMode());
  }

  @Test
  public void unknownCountersTypesAndInstancesAreRefusedWithTheNodesLists() {
    // Four refusals, each checked by its cause tag and a piece of the node's raw info. The first
    // three are an unknown counter on a known type and an unknown type, both
    // ObservationClassNotSupported, and pmLoads on UNIT, which the raw info lists alone since
    // MODULE supports it. The fourth is a module that does not exist, which gives a plain
    // PmException.
    final PmAttributeContainer counter = pmService.createPmAttributeContainer();
    counter.addMoTypeAttributes("PlugInUnit", new String[] {"pmProcessorLoad", "pmFanSpeed"});
    assertCreateFails(counter, "ObservationClassNotSupported",
        "Class: PlugInUnit Attributes: pmFanSpeed");

    final PmAttributeContainer type = pmService.createPmAttributeContainer();
    type.addMoTypeAttributes("Fan", new String[] {"pmSpeed"});
    assertCreateFails(type, "ObservationClassNotSupported", "Class: Fan Attributes: pmSpeed");

    final PmAttributeContainer instanceCounter = pmService.createPmAttributeContainer();
    instanceCounter.addMoInstanceAttributes(new String[] {UNIT, MODULE}, new String[] {"pmLoads"});
    assertCreateFails(instanceCounter, "ObservationObjectNotSupported",
        "Instances: " + UNIT + "  Attributes: pmLoads");

    final PmAttributeContainer instance = pmService.createPmAttributeContainer();
    instance.addMoInstanceAttributes(new String[] {MODULE + "0"}, new String[] {"pmLoads"});
    assertCreateFails(instance, "PmException", "Object instance doesn't exist");
  }

  /**
   * fail throws an AssertionError, not a PmException, so a wrongly accepted container is not
   * swallowed by the catch.
   */
  private static void assertCreateFails(PmAttributeContainer container, String tag, String info) {
    try {
      pmService.createPm("refused", container, true, 900);
      fail("Created a scanner over " + container);
    } catch (PmException e) {
      System.out.println("createPm refused: " + e.getMessage());
      assertEquals(tag, e.getCauseTag());
      assertTrue(e.getRawInfo(), e.getRawInfo().contains(info));
    }
  }

  @Test
  public void aScannerTheNodeDoesNotHaveFails() {
    // After delete, each operation fails with its own message: "invalid" for suspend, "bad" for
    // resume, the "No performance monitoring" text for getPmInfo and delete, and "rejected" for
    // setFilter. The rejection message is the same whether setFilter is called through the Pm or
    // through a plain CelloPm.
    final Pm pm = pmService.createPm("gone", counters(), true, 900);
    pm.delete();
    assertFails(pm::suspend, "Scanner id = " + pm.getId() + " is invalid.");
    assertFails(pm::resume, "Scanner id = " + pm.getId() + " is bad.");
    assertFails(pm::getPmInfo, "No performance monitoring has id " + pm.getId());
    assertFails(pm::delete, "No performance monitoring has id " + pm.getId());
    final PmFilterInfo filter = OfflinePmUtil.createPmFilterInfo(PmRecordingType.EVENT_DATA);
    assertFails(() -> pm.setFilter(filter), "Scanner id = " + pm.getId() + " is rejected.");
    final Pm basic = new CelloPm(pm.getId(), ((CelloPm) pm).perfMonitorOps);
    assertFails(() -> basic.setFilter(filter), "Scanner id = " + pm.getId() + " is rejected.");
  }

  /**
   * Taking a Runnable and catching PmException compiles only because PmException is unchecked. A
   * call that does not throw reaches fail, whose AssertionError passes through the catch.
   */
  private static void assertFails(Runnable job, String message) {
    try {
      job.run();
      fail("Expected: " + message);
    } catch (PmException e) {
      System.out.println("unknown scanner: " + e.getMessage());
      assertTrue(e.getMessage(), e.getMessage().contains(message));
    }
  }
}
