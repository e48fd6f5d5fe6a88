package se.elnolia.cello.neal.cm;

import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.threegppsa5.NotificationIRPConstDefs.CorrelatedNotification;

import se.elnolia.cello.neal.internal.ServiceContext;
import se.elnolia.cello.neal.internal.jvm_version.NealArrays;

/**
 CorrelatedNotifications is a container of packeted notifications where the packet/correlation is done
 by the Network Element, the NetworkAccessFacade (NAF) manages and all objects in a
 Correlated Notifications is data cashed.
 <br>A NetworkAccessFacade may have to do packetization (correlation) of its
 notifications due to performance problems, but that is another story not part of NeAL.
 <br>
 Since all correlation is done at the NetworkAccessFacade and this is the case-sensitive
 party, so Correlated Notifications MUST be fully cashed by this class.
 <br>In a normal notification you found the Mo at the Object member variable, and
 in the case of an AVC there are one or more Notifications.
 <br>
 <br>The implementing class MUST provide a proper toString() method that NEAL could
 use in a trace file.
 <br>
 */
class CorrelatedNotificationsImpl implements CorrelatedNotifications {

  /**
   * Kept as given, not copied, and read only when the cache is first built. Later changes to the
   * array are not seen.
   */
  private final CorrelatedNotification correlatedNotifs[];

  private final ServiceContext service_context;

  /**
   * Null until buildCash runs, so this field also serves as the built flag. Both maps are
   * TreeMaps, so Mo keys must be comparable and every returned array comes out sorted.
   */
  private TreeMap moToNids;

  private TreeMap nidToMos;

  /**
   * Constructor
   *
   * @param notif - Correlated notification
   * @param context - NEAL Service Context.
   */
  public CorrelatedNotificationsImpl(CorrelatedNotification notif[], ServiceContext context) {
    correlatedNotifs = notif;
    service_context = context;
  }

  /**
   * On a miss this creates and stores an empty set. Callers that only query must check containsKey
   * first.
   */
  private SortedSet getSet(Mo mo) {
    SortedSet il = (SortedSet) moToNids.get(mo);
    if (il == null) {
      il = new TreeSet();
      moToNids.put(mo, il);
    }
    return il;
  }

  private SortedSet getSet(Integer nid) {
    SortedSet il = (SortedSet) nidToMos.get(nid);
    if (il == null) {
      il = new TreeSet();
      nidToMos.put(nid, il);
    }
    return il;
  }

  /**
   * Builds both directions once. Example: source A with IDs [1,2] and source B with [2] give
   * A→{1,2}, B→{2}, 1→{A} and 2→{A,B}. Both counts are then 2.
   */
  private synchronized void buildCash() {

    if (moToNids != null)
      return;

    moToNids = new TreeMap();
    nidToMos = new TreeMap();

    for (int i = 0; i < correlatedNotifs.length; i++) {

      String dnName = correlatedNotifs[i].source;
      int notifIdSet[] = correlatedNotifs[i].notifIDSet;

      // Entries with an equal source merge into one key. A source with an empty ID set still
      // counts as a Mo.
      CelloManagedObject mo = new CelloManagedObject(service_context, dnName);
      SortedSet notifIds = getSet(mo);

     for (int j = 0; j < notifIdSet.length; j++) { //For all notiffIds in the set

        Integer notifId = new Integer(notifIdSet[j]);
        notifIds.add(notifId);
        SortedSet mos = getSet(notifId);
        mos.add(mo);
      }
    }
  }

  /* (non-Javadoc)
   * @see se.elnolia.cello.neal.cm.CorrelatedNotifications#getMoCount()
   */
  public int getMoCount() {
    buildCash();
    return moToNids.size();
  }

  /* (non-Javadoc)
   * @see se.elnolia.cello.neal.cm.CorrelatedNotifications#getNotificationCount()
   */
  public int getNotificationCount() {
    buildCash();
    return nidToMos.size();
  }

  /* (non-Javadoc)
   * @see se.elnolia.cello.neal.cm.CorrelatedNotifications#getMos()
   */
  public Mo[] getMos() {
    buildCash();
    Mo mo[] = new Mo[moToNids.size()];
    mo = (Mo[]) (moToNids.keySet().toArray(mo));
    return mo;
  }

  /* (non-Javadoc)
   * @see se.elnolia.cello.neal.cm.CorrelatedNotifications#getMos(java.lang.Integer)
   */
  public Mo[] getMos(Integer nid) {
    buildCash();
    // The containsKey guard lets an unknown ID return an empty array without adding a key, which
    // would change the counts.
    SortedSet includedMos = nidToMos.containsKey(nid) ? getSet(nid) : new TreeSet();
    Mo mos[] = new Mo[includedMos.size()];
    mos = (Mo[]) (includedMos.toArray(mos));
    return mos;
  }

  /* (non-Javadoc)
   * @see se.elnolia.cello.neal.cm.CorrelatedNotifications#getNotificationIds()
   */
  public Integer[] getNotificationIds() {
    buildCash();
    Integer nid[] = new Integer[nidToMos.size()];
    nid = (Integer[]) (nidToMos.keySet().toArray(nid));
    return nid;
  }

  /* (non-Javadoc)
   * @see se.elnolia.cello.neal.cm.CorrelatedNotifications#getNotificationIds(se.elnolia.cello.neal.cm.Mo)
   */
  public Integer[] getNotificationIds(Mo mo) {
    buildCash();
    // Same guard as above, so an unknown Mo is not added to moToNids.
    SortedSet includedNids = moToNids.containsKey(mo) ? getSet(mo) : new TreeSet();
    Integer nid[] = new Integer[includedNids.size()];
    nid = (Integer[]) (includedNids.toArray(nid));
    return nid;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Needed because moToNids and nidToMos are printed directly below.
    buildCash();
    StringBuffer buf = new StringBuffer();

    buf.append("CorrelatedNotifications{");

    String str = "getMoCount()=" + getMoCount() + ", getMos()="
        + NealArrays.toString(getMos());

    buf.append("\n      Mos    : " + str);

    str = "Notifs count=" + getNotificationCount() + ",   Notifs="
        + NealArrays.toString(getNotificationIds());

    buf.append("\n      Notifs : " + str);
    buf.append("\n      For each MO: What Notifications? " + moToNids);
    buf.append("\n      For each Notification: What Mos? " + nidToMos);
    buf.append("\n}");

    return buf.toString();

  }

}
