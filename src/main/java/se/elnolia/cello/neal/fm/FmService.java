package se.elnolia.cello.neal.fm;

/**
 * Entry point for alarm subscription and severity settings. A SeverityInfo passed to setSeverity
 * already holds one of the four severities its constructor accepts.
 */
public interface FmService  {

  /**
   * Subscribe for alarm updates
   *
   * @param consumer the nofication consumer to be updated
   * @return a FmSubscription handle
   */
  FmSubscription subscribe(FmNotificationConsumer consumer);

  /**
   * Unsubscribe consumer
   *
   * @param fmNotificationConsumer consumer to be unsubscribed
   */
  void unsubscribe(FmNotificationConsumer fmNotificationConsumer);

  /**
  * Get a List of alarms
  * @return a List of alarm instances
  */ 
  Alarm [] getAlarmList();

  /**
  * Get a counter for all alarm see {@link AlarmCounter#getAll()}
  * @return a the AlarmCounter for the entire node
  */ 
  AlarmCounter getAlarmCounter();
    
  /**
   * Changes the severity of an alarm.
   *
   * @param severityInfo a Severity value and a specific problem
   */
  void setSeverity(SeverityInfo severityInfo);

  /**
   * Fetches all configured modified severity
   *
   * @return The modifiedSeverity entries found
   */
  SeverityInfo[] getAllModifiedSeverity() ;

  /**
   * removes severity configuration.
   * @param specificProblems
   */
  void removeSeverityConfiguration(String[] specificProblems);
}
