package se.elnolia.cello.moframework;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the repository of the managed objects of the node's Java MO framework.
 */
public class MoRepository {

  private static final MoRepository instance = new MoRepository();

  private final Map managedObjects = new HashMap();

  public static MoRepository instance() {
    return instance;
  }

  /**
   * Registers a managed object under its distinguished name.
   */
  public synchronized void register(ManagedObject managedObject) {
    managedObjects.put(managedObject.getDistinguishedName(), managedObject);
  }

  /**
   * Returns the managed object of a distinguished name, or null.
   */
  public synchronized Object lookup(String distinguishedName) {
    return managedObjects.get(distinguishedName);
  }
}
