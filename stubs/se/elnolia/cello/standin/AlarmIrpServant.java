package se.elnolia.cello.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;
import org.omg.CosNotification.EventBatchHolder;
import org.omg.CosNotification.StructuredEvent;
import org.threegppsa5.AlarmIRPConstDefs.AlarmInformationIdSeqHolder;
import org.threegppsa5.AlarmIRPSystem.AcknowledgeAlarms;
import org.threegppsa5.AlarmIRPSystem.AlarmInformationIteratorHolder;
import org.threegppsa5.AlarmIRPSystem.AlarmInformationIteratorPOA;
import org.threegppsa5.AlarmIRPSystem.GetAlarmCount;
import org.threegppsa5.AlarmIRPSystem.GetAlarmList;
import org.threegppsa5.AlarmIRPSystem.UnacknowledgeAlarms;
import org.threegppsa5.CommonIRPConstDefs.Signal;

import CelloAlarmIRPExtension.AlarmIRPExtensionPOA;
import CelloAlarmIRPExtension.SeverityConfiguration;
import CelloAlarmIRPExtension.SeverityInfo;

/**
 * Part of the stand-in node: its alarm IRP with the node's severity extension, answered from the
 * node's alarm source. It takes no filter constraints; the alarm list comes in one batch of at most
 * BATCH_SIZE alarms, the rest through an alarm information iterator.
 */
final class AlarmIrpServant extends AlarmIRPExtensionPOA {

  /** The most alarms the node returns with the alarm list itself. */
  private static final int BATCH_SIZE = 5;

  private final AlarmSource source;

  AlarmIrpServant(AlarmSource source) {
    this.source = source;
  }

  public StructuredEvent[] get_alarm_list(String filter, BooleanHolder flag,
      AlarmInformationIteratorHolder iterator) throws GetAlarmList {
    if (filter.length() != 0) {
      throw new GetAlarmList("The node takes no filter constraint: " + filter);
    }
    final StructuredEvent[] alarms = source.alarmList();
    flag.value = alarms.length <= BATCH_SIZE;
    iterator.value = flag.value ? null : new Rest(Arrays.asList(alarms).subList(BATCH_SIZE,
        alarms.length))._this(_orb());
    return Arrays.copyOf(alarms, Math.min(alarms.length, BATCH_SIZE));
  }

  /** The rest of an alarm list, handed out in batches; it answers false with the last one. */
  private static final class Rest extends AlarmInformationIteratorPOA {
    private final List<StructuredEvent> alarms;

    Rest(List<StructuredEvent> alarms) {
      this.alarms = new ArrayList<StructuredEvent>(alarms);
    }

    public synchronized boolean next_alarmInformations(int howMany, EventBatchHolder batch) {
      final List<StructuredEvent> next = alarms.subList(0, Math.min(howMany, alarms.size()));
      batch.value = next.toArray(new StructuredEvent[0]);
      next.clear();
      return !alarms.isEmpty();
    }

    public void destroy() {
      try {
        _poa().deactivate_object(_object_id());
      } catch (UserException e) {
        // Not active
      }
    }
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
