package se.elnolia.cello.neal.fm;

import se.elnolia.cello.neal.cm.CorrelatedNotifications;
import se.elnolia.cello.neal.cm.UtcTime;

/**
 * Alarms have both int def getters and String getters.
 */
public interface Alarm extends FmNotification {

    /**
     * Returns the def of the probable cause of the alarm
     *
     * @see ProbableCauseDef
     * @return the def of the probable cause 
     */
    public int getProbableCauseDef();

    /**
     * Returns the def of the perceived severity of the alarm
     *
     * @see PerceivedSeverityDef
     * @return the def of the perceived severity
     */
    public int getPerceivedSeverityDef();

    /**
     * Returns the specific problem of the alarm
     *
     * @return the specific problem
     */
    public String getSpecificProblem();

    /**
     * Returns the correlated notifications for this alarm
     *
     * @return the correlated notifications
     */
    public CorrelatedNotifications getCorrelatedNotifications();
    
    /**
     * These ack accessors carry no documented contract.
     */
    public String getAlarmId();

    public UtcTime getAckTime();
    public String getAckUserId();

    public int getAckStateDef();
    public String getAckState();

    /**
     * These return Strings, while the Def getters above return int codes.
     */
    public String getProbableCause();
    public String getPerceivedSeverity();

    /**
     * Checks if the alarm has been acknowledged.
     * 
     * @return true if and only if the alarm has been acknowledged
     */
    public boolean isAcked();

    /**
     * Requests the server to acknowledge this alarm.
     * 
     * @param comment  an optional comment on the ack.
     * @return true if and only the acknowledge method was successful
     */
    boolean acknowledge(String comment);

    /**
     * Requests the server to unacknowledge this alarm.
     * 
     * @param comment  an optional comment on the unack.
     * @return true if and only the unacknowledge method was successful
     */
    boolean unacknowledge(String comment);
}
