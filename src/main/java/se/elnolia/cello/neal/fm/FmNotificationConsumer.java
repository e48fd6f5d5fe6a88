package se.elnolia.cello.neal.fm;

import se.elnolia.cello.neal.Node;

/**
 * Callbacks for a subscription made through FmService.subscribe. After the subscription is
 * re-established, alarmListRebuilt reports that the node's alarm list was rebuilt.
 */
public interface FmNotificationConsumer {

  /**
   * Notifies the client that a new alarm has appeared
   *
   * @param alarm the new alarm
   */
  void notifyNewAlarm(Alarm alarm);

  /**
   * Notifies the client that an alarm has been changed.
   *
   * @param alarm the alarm
   */
  void notifyChangedAlarm(Alarm alarm);

  /**
   * Notifies the client that an alarm has had its ack state changed
   *
   * @param alarm the changed alarm
   */
  void notifyAckStateChanged(Alarm alarm);

  /**
   * Notifies the client that an alarm has been cleared
   *
   * @param alarm the cleared alarm
   */
  void notifyClearedAlarm(Alarm alarm);

  /**
   * Notifies the client that the subscription has become inactive
   */
  void notifySubscriptionLost();

  /**
   * Notifies the client that the communication with the node has been lost
   */
  void notifyDisconnected();

  /**
   * Notifies the client that the alarm list for a certain node has 
   *  been rebuilt after a notification subscription has been re-established.
   * 
   * @param node the node 
   */
  void alarmListRebuilt(Node node);

  /**
   * Notifies the client of an event.
   * @param event the event
   */
  void notifyEvent(Event event);


}
