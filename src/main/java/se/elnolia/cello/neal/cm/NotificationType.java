package se.elnolia.cello.neal.cm;

import ConfigExtended.NotificationKind;

/**
 * Type of notification to subscribe
 * TOPOLOGY only or AVC or Both.
 * 
 * @see CmSubscriptionFactory#subscribe
 */
public class NotificationType {

  /**
   * Equality and hashing depend only on these two flags; info is used only by toString.
   */
  private boolean isAVC;
  private boolean isTopology;
  private String info;

  /**
   * Attribute Value Change.
   */
  public static final NotificationType AVC = new NotificationType(true,
      false, "AVC");

  /**
   * Topology.
   */
  public static final NotificationType TOPOLOGY = new NotificationType(false,
      true, "TOPOLOGY");

  /**
   * Topology, Mo created.
   */
  public static final NotificationType TOPOLOGY_MO_CREATED = new NotificationType(false,
	      true, "TOPOLOGY_MO_CREATED");
  
  /**
   * Topology, Mo deleted.
   */
  public static final NotificationType TOPOLOGY_MO_DELETED = new NotificationType(false,
      true, "TOPOLOGY_MO_DELETED");  
  
  /**
   * Both AVC and Topology.
   */
  public static final NotificationType AVC_AND_TOPOLOGY = new NotificationType(true,
      true, "AVC_AND_TOPOLOGY");

  /**
   * Hide instantiation.
   * @param isAVC
   * @param isTopology
   * @param info
   */
  private NotificationType(boolean isAVC, boolean isTopology, String info) {
    this.isAVC = isAVC;
    this.isTopology=isTopology;
    this.info=info;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    if (obj == null || !obj.getClass().equals(this.getClass()))
      return false;
    NotificationType scp = (NotificationType) obj;
    // Compares the flags only, so TOPOLOGY, TOPOLOGY_MO_CREATED and TOPOLOGY_MO_DELETED are all
    // equal to each other.
    return this.isTopology() == scp.isTopology()
        && this.isAVC() == scp.isAVC();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return this.getClass().getName() + ":" + info;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    // A constant keeps hashCode consistent with equals for every instance.
    return 4711;
  }

public boolean isTopology() {
	return isTopology;
}

public boolean isAVC() {
	return isAVC;
}

// Kind 2 is an AVC, kind 0 a created Mo, anything else a deleted Mo.
public static NotificationType getNotificationType(NotificationKind tc ) {
	// tc must be non-null. Any kind other than AVC and created maps to TOPOLOGY_MO_DELETED.
	if (tc.value() == NotificationKind._AVCType) return AVC;
	if ( tc.value()== NotificationKind._MOCreatedType) return TOPOLOGY_MO_CREATED;
	return TOPOLOGY_MO_DELETED;
}

}//class
