/*
 * Checks product inventory collection against a StandInNode. Each test asks the node's PiService
 * for a collection request and then checks how that request ends. The inventory helper waits for
 * the request, checks that it succeeded and read the loopback server, and returns the lines of its
 * result file. All tests share one node, which is created once before the first test and freed
 * after the last. The failure test deletes a model object and recreates it in a finally block, so
 * later tests see the model as it was.
 */
package se.elnolia.cello.neal.pi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.NodeFactory;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.standin.StandInNode;

public class PiServiceTest {

  /**
   * Shared by every test; set in connect and freed in free.
   */
  private static Node node;

  @BeforeClass
  public static void connect() throws Exception {
    StandInNode.start();
    node = NodeFactory.getNode();
  }

  @AfterClass
  public static void free() {
    node.free();
  }

  /**
   * Gives up after 10000 ms; the request message is the assertion text, so a timeout or failure
   * shows the node's reason. The result is a raw list with one entry per line of the result file.
   */
  private static List inventory(PiRequest request) throws Exception {
    assertTrue(request.getMessage(), request.waitForCompletion(10000));
    assertTrue(request.hasCompleted() && request.wasSuccessful());
    assertEquals("127.0.0.1", request.getServerIpAddress());
    return Files.readAllLines(Paths.get(request.getResultFilePath()));
  }

  @Test
  public void collectsTheProductsOfTheAskedTypes() throws Exception {
    // Asking for every type yields 9 lines, and asking for hardware alone yields 2. The first
    // hardware line has five semicolon-separated fields, starting with the type and the managed
    // object's name.
    final List all = inventory(node.getPiService().collectAllProductInventory());
    assertEquals(9, all.size());
    final List hardware = inventory(node.getPiService().collectProductInventory(
        new int[] {PiService.HW}));
    assertEquals("HW;ManagedElement=1,Equipment=1,PlugInUnit=1;Main processor board;ROJ 201 01;R2B",
        hardware.get(0));
    assertEquals(2, hardware.size());

    // Polls up to 200 times at 50 ms, about 10 s, until the request is done. It then checks that
    // waitForCompletion on a finished request returns at once, well under its own 10 s timeout.
    final PiRequest done = node.getPiService().collectAllProductInventory();
    for (int i = 0; i < 200 && !done.hasCompleted(); i++) {
      Thread.sleep(50);
    }
    assertTrue(done.hasCompleted());
    final long waited = System.currentTimeMillis();
    assertTrue(done.waitForCompletion(10000));
    assertTrue(System.currentTimeMillis() - waited < 5000);
  }

  @Test
  public void reportsWhatTheNodeCouldNotCollect() throws Exception {
    // With the CPI document gone, a request for SW and CPI ends with waitForCompletion false while
    // hasCompleted is true. So false also means "finished unsuccessfully", and the message names
    // the type that had no products.
    final Mo documents = node.getCmService().getMo("ManagedElement=1,SwManagement=1,CpiDocument=1");
    documents.delete(null);
    try {
      final PiRequest request = node.getPiService().collectProductInventory(
          new int[] {PiService.SW, PiService.CPI});
      assertFalse(request.waitForCompletion(10000));
      assertTrue(request.hasCompleted());
      assertEquals("NO_PRODUCTS_OF_TYPE CPI", request.getMessage());
    } finally {
      // Recreates the deleted child under the same parent with id 1, so the shared node keeps its
      // model for the other tests.
      node.getCmService().getMo("ManagedElement=1,SwManagement=1").createChild("CpiDocument", "1",
          null, null);
    }
  }
}
