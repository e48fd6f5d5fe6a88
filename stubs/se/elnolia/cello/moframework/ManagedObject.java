package se.elnolia.cello.moframework;

import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.transaction.Coordinator;

/**
 * Stand-in for a managed object of the node's Java MO framework: its attributes change when the
 * transaction they are set in commits.
 */
public class ManagedObject {

  private final String distinguishedName;
  private final Map attributes = new HashMap();

  public ManagedObject(String distinguishedName) {
    this.distinguishedName = distinguishedName;
  }

  public String getDistinguishedName() {
    return distinguishedName;
  }

  /**
   * Sets an attribute in a transaction.
   *
   * @throws MoAccessException if there is no transaction
   */
  public void setAttribute(final String name, final Object value, Coordinator coordinator)
      throws MoAccessException {
    if (coordinator == null) {
      throw new MoAccessException("No transaction for setting " + name + " of " + distinguishedName);
    }
    coordinator.register(new Runnable() {
      public void run() {
        synchronized (attributes) {
          attributes.put(name, value);
        }
      }
    });
  }

  /**
   * Returns the committed value of an attribute, or null.
   */
  public Object getAttribute(String name) {
    synchronized (attributes) {
      return attributes.get(name);
    }
  }
}
