package se.elnolia.cello.neal.cm;

/**
 <br>Is a container of packeted notifications where the packet/correlation is done
 by the Network Element, the NetworkAccessFacade manages and all objects in a
 Correlated Notifications is data cashed.
 <br>A NetworkAccessFacade may have to do packetization (correlation) of its
 notifications due to performance problems, but that is another story not part of
 NeAL.
 <br>Since all correlation is done at the NetworkAccessFacade and this is the case-sensitive
 party, so Correlated Notifications MUST be fully cashed by this class.
 <br>In a normal notification you found the Mo at the Object member variable, and
 in the case of an AVC there are one or more Notifications.
 <br>
 <br>The implementing class MUST provide a proper toString() method that NEAL could
 use in a trace file.
 */
public interface CorrelatedNotifications {

  /**
   * Counts are of distinct Mos and, below, of distinct notification IDs. Entries with an equal
   * source are merged first.
   */
  public int getMoCount();

  public int getNotificationCount();

  /**
   @return Mo's as array of MIB defined DNs.
   */
  public Mo[] getMos();

  /**
   @param notificationId
   @return Mo's as array of MIB defined DNs.
   */
  public Mo[] getMos(Integer notificationId);

  /**
   @return Array of notification ID's
   */
  public Integer[] getNotificationIds();

  /**
   @param cmManagedObject
   @return Array of notification ID's
   */
  public Integer[] getNotificationIds(Mo cmManagedObject);
}
