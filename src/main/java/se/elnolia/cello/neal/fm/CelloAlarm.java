/*
 * Presents one alarm, held as a structured event from the node, through the Alarm interface. Each
 * getter looks up one attribute by its key through the inherited getAttribute and returns -1 for a
 * missing numeric attribute or null for a missing object attribute. The text forms of cause,
 * severity and ack state are derived from those numbers. Acknowledging and unacknowledging go to
 * the node's alarm IRP by this alarm's id, and related alarms are found by fetching the node's
 * current alarm list.
 */
package se.elnolia.cello.neal.fm;

import java.util.LinkedList;
import java.util.List;

import org.omg.CORBA.UserException;
import org.threegppsa5.AlarmIRPConstDefs.AlarmInformationIdSeqHolder;
import org.threegppsa5.CommonIRPConstDefs.Signal;

import se.elnolia.cello.neal.cm.CorrelatedNotifications;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.UtcTime;
import se.elnolia.cello.neal.internal.ServiceContext;
import se.elnolia.cello.neal.internal.omsi_version.StructuredEventAdapter;

class CelloAlarm extends FmNotificationImpl implements Alarm {
    
    CelloAlarm(StructuredEventAdapter aStructuredEvent, ServiceContext aServiceContext) {
        super(aStructuredEvent, aServiceContext);
    }

    /**
     * Makes a remote alarm-list fetch on every call and keeps the alarms whose notification id
     * matches this one, leaving out any alarm equal to this object; the result is an empty list
     * when nothing matches.
     */
    public List getRelatedNotifications() {
        getNotificationId();

        Alarm[] list = serviceContext.getNode().getFmService().getAlarmList();
        List alarmRelList = new LinkedList();
        for (int i = 0 ; i < list.length ; i++) {
            if (list[i].getNotificationId() == getNotificationId()
                    && !list[i].equals(this)) {
                alarmRelList.add(list[i]);
            }
        }
        return alarmRelList;
    }

    /**
     * -1 stands for a missing attribute; getProbableCause passes it on to the translator
     * unchanged.
     */
    public int getProbableCauseDef() {
        NameValue nv = getAttribute("g");
        return ((nv == null) ? -1 : nv.getIntValue());
    }
    
    public int getPerceivedSeverityDef() {
        NameValue nv = getAttribute("h");
        return ((nv == null) ? -1 : nv.getIntValue());
    }

    public String getSpecificProblem() {
        NameValue nv = getAttribute("i");
        return ((nv == null) ? null : nv.getStringValue());
    }
    
    public CorrelatedNotifications getCorrelatedNotifications() {
        NameValue nv = getAttribute("b");
        return ((nv == null) ? null : nv.getCorrelatedNotificationsValue());
    }
    
    /**
     * The raw value is cast, so a present attribute holding anything but a Boolean throws
     * ClassCastException.
     */
    public Boolean getBackedUpStatus() {
        NameValue nv = getAttribute("p");
        return ((nv == null) ? null : (Boolean) nv.getValue());
    }

    public String getBackUpObject() {
        NameValue nv = getAttribute("q");
        return ((nv == null) ? null : nv.getStringValue());
    }

    public String getProposedRepairActionsDef() {
        NameValue nv = getAttribute("v");
        return ((nv == null) ? null : nv.getStringValue());
    }

    public String getAlarmId() {
        NameValue nv = getAttribute("k");
        return ((nv == null) ? null : nv.getStringValue());
    }

    public UtcTime getAckTime() {
        NameValue nv = getAttribute("m");
        return ((nv == null) ? null : nv.getUtcTimeValue());
    }

    public String getAckUserId() {
        NameValue nv = getAttribute("l");
        return ((nv == null) ? null : nv.getStringValue());
    }

    public String getAckSystemId() {
        NameValue nv = getAttribute("n");
        return ((nv == null) ? null : nv.getStringValue());
    }

    public int getAckStateDef() {
        NameValue nv = getAttribute("o");
        return ((nv == null) ? -1 : nv.getIntValue());
    }

    /**
     * Maps the raw ack state: 1 gives ACK_STATE_ACKNOWLEDGED, 2 gives ACK_STATE_UNACKNOWLEDGED,
     * and every other value, including -1 for a missing attribute, gives BAD_STATE.
     */
    public String getAckState() {
        int ackState = this.getAckStateDef() ;
        String str = null;
        if( ackState == 1 )  {
            str = "ACK_STATE_ACKNOWLEDGED";
        } else if( ackState == 2 ) {
            str = "ACK_STATE_UNACKNOWLEDGED";
        } else {
            str = "BAD_STATE";
        }
        return str;
    }

    public String getProbableCause(){
        return AlarmIrpTranslator.getInstance().translateProbableCause(new Integer(getProbableCauseDef()));
    }

    public String getPerceivedSeverity(){
        return AlarmIrpTranslator.getInstance().translatePerceivedSeverity(new Integer(getPerceivedSeverityDef()));
    }

    /**
     * Only state 1 counts as acknowledged, so a missing attribute (-1) reads as not acknowledged.
     */
    public boolean isAcked() {
        return this.getAckStateDef() == 1;
    }

    /**
     * Sends a one-element id list; the rejected-ids holder is an out parameter filled by the call,
     * and true needs both an empty rejected list and a returned signal value of 0. A CORBA
     * UserException is rethrown as the unchecked FmException.
     */
    public boolean acknowledge(String comment) {
        try {
            String[] alarmIds = new String[] { this.getAlarmId() };
            // Out parameters
            AlarmInformationIdSeqHolder alarmRejected =
                    new AlarmInformationIdSeqHolder(new String[] {});
            Signal ss =
                    serviceContext.getAlarmIRPOps().acknowledge_alarms(
                            alarmIds, comment, "", alarmRejected);
            if (alarmRejected.value.length == 0 && ss.value() == 0) {
                return true;
            } else {
                return false;
            }
        } catch (UserException ue) {
            throw new FmException(ue);
        }
    }

    /**
     * Same request shape and success test as acknowledge, sent as unacknowledge_alarms.
     */
    public boolean unacknowledge(String comment) {
        try {
            String[] alarmIds = new String[] { this.getAlarmId() };
            // Out parameters
            AlarmInformationIdSeqHolder alarmRejected =
                    new AlarmInformationIdSeqHolder(new String[] {});
            Signal ss =
                    serviceContext.getAlarmIRPOps()
                            .unacknowledge_alarms(alarmIds, comment, "", alarmRejected);
            if (alarmRejected.value.length == 0 && ss.value() == 0) {
                return true;
            } else {
                return false;
            }
        } catch (UserException ue) {
            throw new FmException(ue);
        }
    }
    
}
