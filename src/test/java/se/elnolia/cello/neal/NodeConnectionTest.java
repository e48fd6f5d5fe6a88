/*
 * Tests how a Node is reached through NodeFactory, using one StandInNode started for the whole
 * class: the shared ORB and name server, the services of a connected Node, connection listeners,
 * parsing of connection info, and failure when services are unbound. Tests that stop, silence or
 * strip the StandInNode restore it in finally, because the later tests share it.
 */
package se.elnolia.cello.neal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CosNaming.NameComponent;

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
    // Checks that the ORB built by CelloOrb resolves an initial reference of this name.
    assertNotNull(CelloOrb.instance().getOrb().resolve_initial_references("NodeCredPasswordFetcher"));

    final Node node = NodeFactory.getNode();
    assertEquals("127.0.0.1", ((CelloNode) node).getHostname());
    assertEquals("ManagedElement=1", node.getCmService().getRootMo().getLdn());
    assertNotNull(node.getFmService());
    assertTrue(node.getPmService().getIRPVersion().length > 0);
    assertNotNull(node.getPiService());
    assertFalse(node.isSecure());
    node.free();

    // Here the Node is initialised by an explicit init() before its services are used, unlike the
    // plain getNode() above.
    final Node again = NodeFactory.getNode(false);
    again.init();
    assertTrue(again.getCmService().getRootMo().exists());
    again.free();
  }

  @Test
  public void listenersHearTheConnectionGoAndComeBack() throws Exception {
    // Poller's static poll interval is shortened so the loss and the return are seen well inside
    // each 10-second wait.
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
      // poll returns null after 10 seconds with nothing heard, which fails the assertion.
      assertEquals("lost", events.poll(10, TimeUnit.SECONDS));
      standInNode.setAnswering(true);
      assertEquals("restored", events.poll(10, TimeUnit.SECONDS));
    } finally {
      // Answering is turned back on even after a failed assertion, for the tests that follow.
      standInNode.setAnswering(true);
      node.removeConnectionListener(listener);
      node.free();
    }
  }

  @Test
  public void nodeWithAServiceMissingFrees() throws Exception {
    // Unbinds CelloInventoryService from the root naming context; getNode(false) must still
    // connect and give a working CM service.
    CelloOrb.instance().getNameServer().getRootNamingContext(CelloOrb.instance().getOrb())
        .unbind(new NameComponent[] {new NameComponent("CelloInventoryService", "")});
    try {
      final Node node = NodeFactory.getNode(false);
      assertEquals("ManagedElement=1", node.getCmService().getRootMo().getLdn());
      node.free();
    } finally {
      // Started again so later tests find every service bound.
      StandInNode.start();
    }
  }

  @Test
  public void connectionInfoNamesTheNodeInEachForm() throws Exception {
    final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    final Thread webServer = new Thread() {
      public void run() {
        try {
          final Socket socket = server.accept();
          try {
            final BufferedReader request = new BufferedReader(new InputStreamReader(
                socket.getInputStream(), "US-ASCII"));
            final String requestLine = request.readLine();
            // Drops the header lines up to the blank line that ends the request; only the request
            // line picks the answer.
            while (request.readLine().length() > 0) {
              // The request's header lines
            }
            // Only the exact path and query from the connection info gets the eight-byte body, so
            // a wrong request makes the assertion below fail.
            socket.getOutputStream().write(("GET /nameroot.ior?node=1 HTTP/1.1".equals(requestLine)
                ? "HTTP/1.1 200 \r\nContent-Length: 8\r\n\r\nIOR:0001"
                : "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n").getBytes("US-ASCII"));
          } finally {
            socket.close();
          }
        } catch (IOException e) {
          // The client sees no answer
        }
      }
    };
    webServer.start();
    try {
      final CelloNodeConfig url = new CelloNodeConfig();
      url.setConnectionInfo("http://127.0.0.1:" + server.getLocalPort() + "/nameroot.ior?node=1");
      assertEquals("IOR:0001", url.getNsIorString());
    } finally {
      server.close();
      // Closing the server socket ends a pending accept with an IOException, so the join need not
      // wait the full 10 seconds.
      webServer.join(10000);
    }

    final CelloNodeConfig config = new CelloNodeConfig();
    config.setConnectionInfo("http://127.0.0.1/cello/ior_files/nameroot.ior");
    // With no port given, the web server URL uses port 80; an IPv6 host is put in brackets in the
    // URL while getHostname returns it bare.
    assertEquals("http://127.0.0.1:80", config.getWebServerUrl());
    config.setConnectionInfo("127.0.0.1/cello/ior_files/nameroot.ior");
    assertEquals("127.0.0.1", config.getHostname());
    assertEquals("http://127.0.0.1:80", config.getWebServerUrl());
    config.setConnectionInfo("::1/cello/ior_files/nameroot.ior");
    assertEquals("::1", config.getHostname());
    assertEquals("http://[::1]:80", config.getWebServerUrl());
  }

  @Test
  public void getNodeFailsWhenTheNodesServicesAreNotBound() {
    // With the StandInNode stopped its services are unbound, so getNode() must throw
    // NodeException.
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
