/*
 * Checks EventSubscription against the OSE name server, the managed object repository and the
 * PmDistributorProxy singleton. Creating a subscription needs CelloPms registered and resolves the
 * scanner name to its pid. Starting registers the attribute ids at the distributor under pid and
 * subscription id and writes each id into its object's attribute. Stopping removes the entry and
 * resets the attributes to -1. The registries are static and shared, and one test unregisters
 * CelloPms, so each test registers the names it needs itself.
 */
package se.elnolia.cello.pms.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoRepository;
import se.elnolia.cello.pms.event.signal.PmDistributorProxy;
import se.elnolia.cello.support.sigutil.OseNameServer;

public class EventSubscriptionTest {

  /**
   * One proxy shared by all tests, so entries left by one test are visible to the next.
   */
  private static final PmDistributorProxy distributor = PmDistributorProxy.instance();

  @Test
  public void activeSubscriptionIsAtTheDistributorAndSetsItsAttributesOn() throws Exception {
    OseNameServer.register("CelloPms", 10);
    OseNameServer.register("EventScanner", 42);
    final ManagedObject cell1 = new ManagedObject("ManagedElement=1,Cell=1");
    final ManagedObject cell2 = new ManagedObject("ManagedElement=1,Cell=2");
    MoRepository.instance().register(cell1);
    MoRepository.instance().register(cell2);

    // Subscription id 7 on the EventScanner name, which resolves to pid 42 as registered above.
    final EventSubscription subscription = EventSubscription.create("EventScanner", 7);
    assertEquals(42, subscription.getScannerPid());
    final long drops = subscription.addEventAttribute("ManagedElement=1,Cell=1", "drops");
    final long calls = subscription.addEventAttribute("ManagedElement=1,Cell=2", "calls");
    // Adding attributes alone sends nothing; the distributor has no entry until start.
    assertNull(distributor.getSubscription(42, 7));

    subscription.start();
    // The distributor entry under (42, 7) holds the ids in the order they were added. Each
    // object's attribute holds the id that was returned for it.
    assertArrayEquals(new long[] {drops, calls}, distributor.getSubscription(42, 7));
    assertEquals(Long.valueOf(drops), cell1.getAttribute("drops"));
    assertEquals(Long.valueOf(calls), cell2.getAttribute("calls"));

    // Removing while active changes nothing yet: both ids stay in the list and cell2 keeps its
    // value.
    subscription.removeEventAttribute(calls);
    assertArrayEquals(new long[] {drops, calls}, subscription.getAttributes());
    assertEquals(Long.valueOf(calls), cell2.getAttribute("calls"));

    // On stop the entry goes, both attributes become -1, and the pending removal is applied,
    // leaving only drops.
    subscription.stop();
    assertNull(distributor.getSubscription(42, 7));
    assertEquals(Long.valueOf(-1), cell1.getAttribute("drops"));
    assertEquals(Long.valueOf(-1), cell2.getAttribute("calls"));
    assertArrayEquals(new long[] {drops}, subscription.getAttributes());
  }

  @Test
  public void stoppingASubscriptionLeavesOnTheAttributesOfAnother() throws Exception {
    OseNameServer.register("CelloPms", 10);
    OseNameServer.register("LoadScanner", 43);
    final ManagedObject cell3 = new ManagedObject("ManagedElement=1,Cell=3");
    MoRepository.instance().register(cell3);

    // Added to the first subscription while it is active: set on only by the second one
    final EventSubscription first = EventSubscription.create("LoadScanner", 8);
    final EventSubscription second = EventSubscription.create("LoadScanner", 9);
    first.start();
    final long load = first.addEventAttribute("ManagedElement=1,Cell=3", "load");
    final long drops = first.addEventAttribute("ManagedElement=1,Cell=3", "drops");
    first.removeEventAttribute(drops);
    second.addEventAttribute("ManagedElement=1,Cell=3", "load");
    second.addEventAttribute("ManagedElement=1,Cell=3", "drops");
    second.start();

    // Stopping the first subscription leaves cell3's attributes alone because the active second
    // one still uses them. Only stopping the second resets them to -1. This holds even for drops,
    // which the first subscription had removed.
    first.stop();
    assertEquals(Long.valueOf(load), cell3.getAttribute("load"));
    assertEquals(Long.valueOf(drops), cell3.getAttribute("drops"));
    second.stop();
    assertEquals(Long.valueOf(-1), cell3.getAttribute("load"));
    assertEquals(Long.valueOf(-1), cell3.getAttribute("drops"));
  }

  @Test
  public void createFailsUntilPmIsUpAndForAnUnknownScanner() throws Exception {
    // Without CelloPms registered, create throws ServiceNotCompleteException. Once it is
    // registered, a scanner name with no pid throws SubscriptionFailureException instead.
    OseNameServer.unregister("CelloPms");
    try {
      EventSubscription.create("EventScanner", 7);
      fail("Subscribed before CelloPms was up");
    } catch (ServiceNotCompleteException expected) {
      // The C part has not booted
    }
    OseNameServer.register("CelloPms", 10);
    try {
      EventSubscription.create("NoSuchScanner", 7);
      fail("Subscribed to a scanner without a pid");
    } catch (SubscriptionFailureException expected) {
      // The OSE name server does not know the scanner
    }
  }
}
