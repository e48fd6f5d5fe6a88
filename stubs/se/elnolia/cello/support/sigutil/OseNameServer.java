package se.elnolia.cello.support.sigutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the OSE name server of the node's signal platform: it holds the service tags and
 * process ids of the registered services and tells observers when a service comes or goes.
 */
public class OseNameServer {

  /** The process id of the name server itself. */
  private static final int OSE_NS_PID = 1;

  private static final Map services = new HashMap();
  private static final Map observers = new HashMap();

  /**
   * Returns the process id of a registered service, or null.
   */
  public static synchronized Integer lookup(String serviceTag) {
    return (Integer) services.get(serviceTag);
  }

  /**
   * Returns the process id of the name server, the destination of its request signals.
   */
  public static int getOseNs() {
    return OSE_NS_PID;
  }

  /**
   * Registers a service, as its process does when it starts.
   */
  public static void register(String serviceTag, int pid) {
    synchronized (OseNameServer.class) {
      services.put(serviceTag, Integer.valueOf(pid));
    }
    for (Iterator i = observersOf(serviceTag).iterator(); i.hasNext();) {
      ((SubscriptionObserver) i.next()).serviceAdded(serviceTag);
    }
  }

  /**
   * Removes a service, as happens when its process ends.
   */
  public static void unregister(String serviceTag) {
    synchronized (OseNameServer.class) {
      services.remove(serviceTag);
    }
    for (Iterator i = observersOf(serviceTag).iterator(); i.hasNext();) {
      ((SubscriptionObserver) i.next()).serviceRemoved(serviceTag);
    }
  }

  public static synchronized void addSubscriptionObserver(String serviceTag,
      SubscriptionObserver observer) {
    List list = (List) observers.get(serviceTag);
    if (list == null) {
      list = new ArrayList();
      observers.put(serviceTag, list);
    }
    list.add(observer);
  }

  public static synchronized void removeSubscriptionObserver(String serviceTag,
      SubscriptionObserver observer) {
    final List list = (List) observers.get(serviceTag);
    if (list != null) {
      list.remove(observer);
    }
  }

  private static synchronized List observersOf(String serviceTag) {
    final List list = (List) observers.get(serviceTag);
    return list == null ? new ArrayList() : new ArrayList(list);
  }
}
