/*
 * Runs one pass over a node's services through the Node from NodeFactory. It prints the root MO
 * and its children, sets the root's userLabel in a transaction, lists alarms and PM scanners, then
 * waits for a product inventory collection. The CM, FM, PM and PI services all come from the same
 * node, which is freed in the finally block even if a step throws.
 */
import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.NodeFactory;
import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.Transaction;
import se.elnolia.cello.neal.fm.Alarm;
import se.elnolia.cello.neal.pi.PiRequest;
import se.elnolia.cello.neal.pm.Pm;

/**
 * An application on the node: it reads and changes the MIB, lists the active alarms and the PM
 * scanners, and collects the product inventory, all through NEAL.
 */
public class NealExample {

  /**
   * These are read for every printed MO, and print picks the values by their position in this
   * array.
   */
  private static final String[] ATTRIBUTES = {"userLabel", "operationalState"};

  public static void main(String[] args) throws Exception {
    final Node node = NodeFactory.getNode();
    try {
      final CmService cm = node.getCmService();
      final Mo root = cm.getRootMo();
      print(root);
      final Mo[] children = root.getChildren(null);
      for (int i = 0; i < children.length; i++) {
        print(children[i]);
      }

      // The new label is tied to tx and committed before it is read back.
      final Transaction tx = cm.createTransaction();
      root.setAttribute(cm.getNameValueFactory().create("userLabel", "changed by NealExample"), tx);
      tx.commit();
      System.out.println("Changed " + root.getAttribute("userLabel", null));

      final Alarm[] alarms = node.getFmService().getAlarmList();
      for (int i = 0; i < alarms.length; i++) {
        System.out.println("Alarm " + alarms[i].getAlarmId() + " " + alarms[i].getPerceivedSeverity()
            + " " + alarms[i].getSpecificProblem() + " on " + alarms[i].getMo());
      }
      System.out.println("Alarm count: " + node.getFmService().getAlarmCounter());

      final Pm[] scanners = node.getPmService().lookupAll();
      for (int i = 0; i < scanners.length; i++) {
        System.out.println("Scanner " + scanners[i].getId() + " " + scanners[i].getPmInfo().getName());
      }

      final PiRequest inventory = node.getPiService().collectAllProductInventory();
      // Waits for the collection with a limit of 10000; on false, the request's message is printed
      // instead of a result path.
      if (inventory.waitForCompletion(10000)) {
        System.out.println("Product inventory: " + inventory.getResultFilePath());
      } else {
        System.out.println("No product inventory: " + inventory.getMessage());
      }
    } finally {
      node.free();
    }
  }

  private static void print(Mo mo) {
    final NameValue[] values = mo.getAttributes(ATTRIBUTES, null);
    // Index 0 is userLabel and index 1 is operationalState, following the order in ATTRIBUTES, so
    // the two must stay in step.
    System.out.println(mo.getLdn() + " " + values[0] + " " + values[1]);
  }
}
