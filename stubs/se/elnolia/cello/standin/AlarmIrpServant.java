package se.elnolia.cello.standin;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CosNotification.StructuredEvent;
import org.threegppsa5.AlarmIRPConstDefs.AlarmInformationIdSeqHolder;
import org.threegppsa5.AlarmIRPSystem.AcknowledgeAlarms;
import org.threegppsa5.AlarmIRPSystem.AlarmInformationIteratorHolder;
import org.threegppsa5.AlarmIRPSystem.GetAlarmCount;
import org.threegppsa5.AlarmIRPSystem.GetAlarmList;
import org.threegppsa5.AlarmIRPSystem.UnacknowledgeAlarms;
import org.threegppsa5.CommonIRPConstDefs.Signal;

import CelloAlarmIRPExtension.AlarmIRPExtensionPOA;
import CelloAlarmIRPExtension.SeverityConfiguration;
import CelloAlarmIRPExtension.SeverityInfo;

/**
 * Part of the stand-in node: its alarm IRP with the node's severity extension, answered from the
 * node's alarm source. It takes no filter constraints; the whole list comes in one batch.
 */
final class AlarmIrpServant extends AlarmIRPExtensionPOA {

  private final AlarmSource source;

  AlarmIrpServant(AlarmSource source) {
    this.source = source;
  }

  public StructuredEvent[] get_alarm_list(String filter, BooleanHolder flag,
      AlarmInformationIteratorHolder iterator) throws GetAlarmList {
    if (filter.length() != 0) {
      throw new GetAlarmList("The node takes no filter constraint: " + filter);
    }
    flag.value = true;
    iterator.value = null;
    return source.alarmList();
  }

  public void get_alarm_count(String filter, IntHolder critical, IntHolder major,
      IntHolder minor, IntHolder warning, IntHolder indeterminate, IntHolder cleared)
      throws GetAlarmCount {
    if (filter.length() != 0) {
      throw new GetAlarmCount("The node takes no filter constraint: " + filter);
    }
    final int[] counts = source.count();
    indeterminate.value = counts[0];
    critical.value = counts[1];
    major.value = counts[2];
    minor.value = counts[3];
    warning.value = counts[4];
    cleared.value = counts[5];
  }

  public Signal acknowledge_alarms(String[] alarmIds, String userId, String systemId,
      AlarmInformationIdSeqHolder badAlarmIds) throws AcknowledgeAlarms {
    badAlarmIds.value = source.acknowledge(alarmIds, true, userId, systemId);
    return signal(alarmIds, badAlarmIds.value);
  }

  public Signal unacknowledge_alarms(String[] alarmIds, String userId, String systemId,
      AlarmInformationIdSeqHolder badAlarmIds) throws UnacknowledgeAlarms {
    badAlarmIds.value = source.acknowledge(alarmIds, false, userId, systemId);
    return signal(alarmIds, badAlarmIds.value);
  }

  private static Signal signal(String[] alarmIds, String[] badAlarmIds) {
    if (badAlarmIds.length == 0) {
      return Signal.OK;
    }
    return badAlarmIds.length == alarmIds.length ? Signal.FAILURE : Signal.PARTIAL_FAILURE;
  }

  public void set_severity(String specificProblem, short severity) throws SeverityConfiguration {
    source.setSeverity(specificProblem, severity);
  }

  public void remove_severity_configuration(String[] specificProblems)
      throws SeverityConfiguration {
    source.removeSeverities(specificProblems);
  }

  public SeverityInfo[] get_all_modified_severity() {
    return source.modifiedSeverities();
  }
}
