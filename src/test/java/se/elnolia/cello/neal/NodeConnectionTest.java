package se.elnolia.cello.neal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.standin.StandInNode;
import se.elnolia.cello.support.corba.CelloOrb;

public class NodeConnectionTest {

  private static StandInNode standInNode;

  @BeforeClass
  public static void startNode() {
    standInNode = StandInNode.start();
  }

  @Test
  public void nodeStartsItsOrbAndNameServerAndNealConnects() throws Exception {
    final File iorFile = new File(System.getProperty("oms.javasim.root.dir"),
        "public_html/cello/ior_files/nameroot.ior");
    assertTrue(iorFile.isFile());
    assertNotNull(CelloOrb.instance().getOrb().resolve_initial_references("NodeCredPasswordFetcher"));

    final Node node = NodeFactory.getNode();
    assertEquals("127.0.0.1", ((CelloNode) node).getHostname());
    assertEquals("ManagedElement=1", node.getCmService().getRootMo().getLdn());
    assertNotNull(node.getFmService());
    assertTrue(node.getPmService().getIRPVersion().length > 0);
    assertNotNull(node.getPiService());
    assertFalse(node.isSecure());
    node.free();

    final Node again = NodeFactory.getNode(false);
    again.init();
    assertTrue(again.getCmService().getRootMo().exists());
    again.free();
  }

  @Test
  public void listenersHearTheConnectionGoAndComeBack() throws Exception {
    Poller.pollInterval = 100;
    final BlockingQueue events = new LinkedBlockingQueue();
    final NodeConnectionListener listener = new NodeConnectionListener() {
      public void connectionLost(NodeConnectionEvent event) {
        events.add("lost");
      }

      public void connectionRestored(NodeConnectionEvent event) {
        events.add("restored");
      }
    };
    final Node node = NodeFactory.getNode();
    node.addConnectionListener(listener);
    try {
      standInNode.setAnswering(false);
      assertEquals("lost", events.poll(10, TimeUnit.SECONDS));
      standInNode.setAnswering(true);
      assertEquals("restored", events.poll(10, TimeUnit.SECONDS));
    } finally {
      standInNode.setAnswering(true);
      node.removeConnectionListener(listener);
      node.free();
    }
  }

  @Test
  public void getNodeFailsWhenTheNodesServicesAreNotBound() {
    standInNode.stop();
    try {
      NodeFactory.getNode();
      fail("Connected to a node without services");
    } catch (NodeException expected) {
      // The node's O&M services are gone
    } finally {
      StandInNode.start();
    }
  }
}
