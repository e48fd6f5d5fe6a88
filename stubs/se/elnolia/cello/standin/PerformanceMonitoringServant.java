package se.elnolia.cello.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;
import org.threegppsa5.PerformanceIRPSystem.InvalidParameter;
import org.threegppsa5.PerformanceIRPSystem.ObservationClassNotSupported;
import org.threegppsa5.PerformanceIRPSystem.ObservationObjectNotSupported;

import BasicConfig.NotDefined;
import CommonIRPConstDefs.Signal;
import PerformanceIRPConstDefs.Destination;
import PerformanceIRPConstDefs.DestinationHolder;
import PerformanceIRPConstDefs.FailureInformation;
import PerformanceIRPConstDefs.FailureInformationHolder;
import PerformanceIRPConstDefs.Filter;
import PerformanceIRPConstDefs.FilterHolder;
import PerformanceIRPConstDefs.ObservationClass;
import PerformanceIRPConstDefs.ObservationClassListHolder;
import PerformanceIRPConstDefs.ObservationObject;
import PerformanceIRPConstDefs.ObservationObjectHolder;
import PerformanceIRPConstDefs.ObservationObjectListHolder;
import PerformanceIRPConstDefs.PerformanceMonitoring;
import PerformanceIRPConstDefs.PerformanceMonitoringIdListHolder;
import PerformanceIRPConstDefs.PerformanceMonitoringListHolder;
import PerformanceIRPConstDefs.PerformanceMonitoringState;
import PerformanceIRPConstDefs.PerformanceMonitoringStateHolder;
import PerformanceIRPConstDefs.RecordingType;
import PerformanceIRPConstDefs.RecordingTypeHolder;
import PerformanceIRPConstDefs.Schedule;
import PerformanceIRPConstDefs.ScheduleHolder;
import PerformanceIRPConstDefs.TimeWindowHolder;
import PmServiceExtended.DestinationAddress;
import PmServiceExtended.DestinationAddressHolder;
import PmServiceExtended.OutputMode;
import PmServiceExtended.OutputModeHolder;
import PmServiceExtended.PerformanceMonitoringExtendedPOA;

/**
 * Part of the stand-in node: its performance monitoring service, with the extended (generic)
 * interface. It holds the node's scanners in memory, each with its id, the MO types and instances
 * it observes with their counters, its granularity period, schedule, state and report filter. It
 * measures a small set of counters per MO type and checks observed MO instances against the MIB.
 */
final class PerformanceMonitoringServant extends PerformanceMonitoringExtendedPOA {

  /** The counters the node measures, per MO type. */
  private static final Map<String, List<String>> COUNTERS =
      new LinkedHashMap<String, List<String>>();

  static {
    COUNTERS.put("PlugInUnit", Arrays.asList("pmProcessorLoad", "pmMemoryUsed", "pmRestarts"));
    COUNTERS.put("LoadModule", Arrays.asList("pmLoads", "pmLoadFailures"));
  }

  /** A scanner of the node: what it observes, when, its state and the filter of its reports. */
  private static final class Scanner {
    ObservationClass[] classes;
    ObservationObject[] objects;
    int granularityPeriod;
    Schedule schedule;
    int summaryInterval;
    Destination destination;
    String userLabel;
    PerformanceMonitoringState state;
    RecordingType recordingType = RecordingType.MEASUREMENT_DATA;
    ObservationObject triggeringObject = new ObservationObject(new String[0], new String[0]);
    ObservationObject[] reportObjects = new ObservationObject[0];
    Filter reportFilter = new Filter(new String[0], new String[0]);
    int[] timeWindow = new int[0];
    int samplingRate;
    OutputMode outputMode = OutputMode.FILE;
    DestinationAddress destinationAddress = new DestinationAddress("", 0);
    String traceReference = "";
  }

  private final ConfigurationServant configuration;
  private final Map<Integer, Scanner> scanners = new LinkedHashMap<Integer, Scanner>();
  private int nextId = 1;

  PerformanceMonitoringServant(ConfigurationServant configuration) {
    this.configuration = configuration;
  }

  public Signal create_performance_monitoring(ObservationClass[] classes,
      ObservationObject[] objects, int granularityPeriod, Schedule schedule, int summaryInterval,
      Destination destination, String userLabel, PerformanceMonitoringState state, IntHolder id,
      FailureInformationHolder failure)
      throws ObservationClassNotSupported, ObservationObjectNotSupported {
    return create(classes, objects, granularityPeriod, schedule, summaryInterval, destination,
        userLabel, state, id, failure);
  }

  public Signal create_generic_performance_monitoring(
      ObservationClass[] classes, ObservationObject[] objects, int granularityPeriod,
      Schedule schedule, int summaryInterval, Destination destination, String userLabel,
      PerformanceMonitoringState state, IntHolder id, FailureInformationHolder failure)
      throws ObservationClassNotSupported, ObservationObjectNotSupported {
    return create(classes, objects, granularityPeriod, schedule, summaryInterval, destination,
        userLabel, state, id, failure);
  }

  /**
   * Creates a scanner. MO types or counters the node does not measure are refused with the
   * offending classes, counters it does not measure on an MO instance with the offending
   * instances; an MO instance the MIB does not hold fails with OBJECT_NOT_EXIST.
   */
  private synchronized Signal create(ObservationClass[] classes, ObservationObject[] objects,
      int granularityPeriod, Schedule schedule, int summaryInterval, Destination destination,
      String userLabel, PerformanceMonitoringState state, IntHolder id,
      FailureInformationHolder failure)
      throws ObservationClassNotSupported, ObservationObjectNotSupported {
    id.value = 0;
    failure.value = FailureInformation.NO_FAILURE;
    final List<ObservationClass> badClasses = new ArrayList<ObservationClass>();
    for (ObservationClass observed : classes) {
      final String[] unknown = unknownCounters(observed.object_class_name,
          observed.class_attribute_list);
      if (unknown != null) {
        badClasses.add(new ObservationClass(observed.object_class_name, unknown));
      }
    }
    if (!badClasses.isEmpty()) {
      throw new ObservationClassNotSupported(badClasses.toArray(new ObservationClass[0]));
    }
    final Mib mib = configuration.committed();
    final List<ObservationObject> badObjects = new ArrayList<ObservationObject>();
    for (ObservationObject observed : objects) {
      for (String ldn : observed.instance_list) {
        final MoRecord mo;
        try {
          mo = mib.find(ldn);
        } catch (NotDefined e) {
          failure.value = FailureInformation.OBJECT_NOT_EXIST;
          return Signal.FAILURE;
        }
        final String[] unknown = unknownCounters(mo.type, observed.instance_attribute_list);
        if (unknown != null) {
          badObjects.add(new ObservationObject(new String[] {ldn}, unknown));
        }
      }
    }
    if (!badObjects.isEmpty()) {
      throw new ObservationObjectNotSupported(badObjects.toArray(new ObservationObject[0]));
    }
    final Scanner scanner = new Scanner();
    scanner.classes = classes;
    scanner.objects = objects;
    scanner.granularityPeriod = granularityPeriod;
    scanner.schedule = schedule;
    scanner.summaryInterval = summaryInterval;
    scanner.destination = destination;
    scanner.userLabel = userLabel;
    scanner.state = state;
    scanner.samplingRate = granularityPeriod;
    id.value = nextId++;
    scanners.put(id.value, scanner);
    return Signal.OK;
  }

  /**
   * Returns the counters of a list that the node does not measure on an MO type (all of them for
   * a type it measures nothing on), or null when it measures them all.
   */
  private static String[] unknownCounters(String type, String[] counters) {
    final List<String> known = COUNTERS.get(type);
    if (known == null) {
      return counters;
    }
    final List<String> unknown = new ArrayList<String>();
    for (String counter : counters) {
      if (!known.contains(counter)) {
        unknown.add(counter);
      }
    }
    return unknown.isEmpty() ? null : unknown.toArray(new String[0]);
  }

  private Scanner scanner(int id) throws InvalidParameter {
    final Scanner scanner = scanners.get(id);
    if (scanner == null) {
      throw new InvalidParameter("No performance monitoring has id " + id);
    }
    return scanner;
  }

  /** Lists the scanners, all of them or those that observe one of the given MO instances. */
  public synchronized void list_performance_monitorings(String[] moInstances,
      PerformanceMonitoringListHolder monitorings) {
    final List<PerformanceMonitoring> result = new ArrayList<PerformanceMonitoring>();
    for (Map.Entry<Integer, Scanner> entry : scanners.entrySet()) {
      if (moInstances.length == 0 || observes(entry.getValue(), moInstances)) {
        result.add(new PerformanceMonitoring(entry.getKey()));
      }
    }
    monitorings.value = result.toArray(new PerformanceMonitoring[0]);
  }

  private static boolean observes(Scanner scanner, String[] moInstances) {
    for (ObservationObject observed : scanner.objects) {
      for (String ldn : observed.instance_list) {
        if (Arrays.asList(moInstances).contains(ldn)) {
          return true;
        }
      }
    }
    return false;
  }

  /** Suspends the scanners; the ids the node does not have come back as bad ids. */
  public synchronized void suspend_performance_monitoring(int[] ids,
      PerformanceMonitoringIdListHolder badIds) {
    badIds.value = setState(ids, PerformanceMonitoringState.SUSPENDED);
  }

  /** Resumes the scanners; the ids the node does not have come back as bad ids. */
  public synchronized void resume_performance_monitoring(int[] ids,
      PerformanceMonitoringIdListHolder badIds, PerformanceMonitoringIdListHolder rejectedIds) {
    badIds.value = setState(ids, PerformanceMonitoringState.ACTIVE);
    rejectedIds.value = new int[0];
  }

  /** Sets the state of the scanners and returns the ids the node does not have. */
  private int[] setState(int[] ids, PerformanceMonitoringState state) {
    final List<Integer> unknown = new ArrayList<Integer>();
    for (int id : ids) {
      final Scanner scanner = scanners.get(id);
      if (scanner == null) {
        unknown.add(id);
      } else {
        scanner.state = state;
      }
    }
    return toInts(unknown);
  }

  private static int[] toInts(List<Integer> list) {
    final int[] result = new int[list.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = list.get(i);
    }
    return result;
  }

  public synchronized void delete_performance_monitoring(int id) throws InvalidParameter {
    scanner(id);
    scanners.remove(id);
  }

  /**
   * Answers what a scanner observes, when and in which state; the number of reporting periods is
   * the number of granularity periods in its summary interval.
   */
  public synchronized void lookup_performance_monitoring(int id,
      ObservationClassListHolder classes, ObservationObjectListHolder objects,
      IntHolder granularityPeriod, ScheduleHolder schedule, IntHolder reportingPeriods,
      DestinationHolder destination, PerformanceMonitoringStateHolder state,
      StringHolder userLabel) throws InvalidParameter {
    final Scanner scanner = scanner(id);
    classes.value = scanner.classes;
    objects.value = scanner.objects;
    granularityPeriod.value = scanner.granularityPeriod;
    schedule.value = scanner.schedule;
    reportingPeriods.value = scanner.granularityPeriod == 0 ? 0
        : scanner.summaryInterval / scanner.granularityPeriod;
    destination.value = scanner.destination;
    state.value = scanner.state;
    userLabel.value = scanner.userLabel;
  }

  public synchronized void lookup_filter_performance_monitoring_report(int id,
      RecordingTypeHolder recordingType, ObservationObjectHolder triggeringObject,
      ObservationObjectListHolder objects, FilterHolder reportFilter, TimeWindowHolder timeWindow,
      IntHolder samplingRate) throws InvalidParameter {
    final Scanner scanner = scanner(id);
    recordingType.value = scanner.recordingType;
    triggeringObject.value = scanner.triggeringObject;
    objects.value = scanner.reportObjects;
    reportFilter.value = scanner.reportFilter;
    timeWindow.value = scanner.timeWindow;
    samplingRate.value = scanner.samplingRate;
  }

  public synchronized void lookup_filter_performance_monitoring_report_ext(int id,
      RecordingTypeHolder recordingType, ObservationObjectHolder triggeringObject,
      ObservationObjectListHolder objects, FilterHolder reportFilter, TimeWindowHolder timeWindow,
      IntHolder samplingRate, OutputModeHolder outputMode,
      DestinationAddressHolder destinationAddress, StringHolder traceReference)
      throws InvalidParameter {
    lookup_filter_performance_monitoring_report(id, recordingType, triggeringObject, objects,
        reportFilter, timeWindow, samplingRate);
    final Scanner scanner = scanner(id);
    outputMode.value = scanner.outputMode;
    destinationAddress.value = scanner.destinationAddress;
    traceReference.value = scanner.traceReference;
  }

  /** Sets the report filter of the scanners; the ids the node does not have are rejected. */
  public synchronized void filter_performance_monitoring_report(int[] ids,
      RecordingType recordingType, ObservationObject triggeringObject,
      ObservationObject[] objects, Filter reportFilter, int[] timeWindow, int samplingRate,
      PerformanceMonitoringIdListHolder rejectedIds) {
    final List<Integer> rejected = new ArrayList<Integer>();
    for (int id : ids) {
      final Scanner scanner = scanners.get(id);
      if (scanner == null) {
        rejected.add(id);
        continue;
      }
      scanner.recordingType = recordingType;
      scanner.triggeringObject = triggeringObject;
      scanner.reportObjects = objects;
      scanner.reportFilter = reportFilter;
      scanner.timeWindow = timeWindow;
      scanner.samplingRate = samplingRate;
    }
    rejectedIds.value = toInts(rejected);
  }

  /** Sets the report filter, output mode and destination of the scanners. */
  public synchronized void filter_performance_monitoring_report_ext(int[] ids,
      RecordingType recordingType, ObservationObject triggeringObject,
      ObservationObject[] objects, Filter reportFilter, int[] timeWindow, int samplingRate,
      OutputMode outputMode, DestinationAddress destinationAddress, String traceReference,
      PerformanceMonitoringIdListHolder rejectedIds) {
    filter_performance_monitoring_report(ids, recordingType, triggeringObject, objects,
        reportFilter, timeWindow, samplingRate, rejectedIds);
    for (int id : ids) {
      final Scanner scanner = scanners.get(id);
      if (scanner != null) {
        scanner.outputMode = outputMode;
        scanner.destinationAddress = destinationAddress;
        scanner.traceReference = traceReference;
      }
    }
  }
}
