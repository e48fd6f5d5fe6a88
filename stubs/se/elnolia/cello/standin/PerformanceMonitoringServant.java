package se.elnolia.cello.standin;

/** Placeholder */
final class PerformanceMonitoringServant extends PmServiceExtended.PerformanceMonitoringExtendedPOA {
  public CommonIRPConstDefs.Signal create_generic_performance_monitoring(PerformanceIRPConstDefs.ObservationClass[] a0, PerformanceIRPConstDefs.ObservationObject[] a1, int a2, PerformanceIRPConstDefs.Schedule a3, int a4, PerformanceIRPConstDefs.Destination a5, java.lang.String a6, PerformanceIRPConstDefs.PerformanceMonitoringState a7, org.omg.CORBA.IntHolder a8, PerformanceIRPConstDefs.FailureInformationHolder a9) throws org.threegppsa5.PerformanceIRPSystem.ObservationClassNotSupported, org.threegppsa5.PerformanceIRPSystem.ParameterNotSupported, org.threegppsa5.PerformanceIRPSystem.ObservationObjectNotSupported {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public void lookup_filter_performance_monitoring_report_ext(int a0, PerformanceIRPConstDefs.RecordingTypeHolder a1, PerformanceIRPConstDefs.ObservationObjectHolder a2, PerformanceIRPConstDefs.ObservationObjectListHolder a3, PerformanceIRPConstDefs.FilterHolder a4, PerformanceIRPConstDefs.TimeWindowHolder a5, org.omg.CORBA.IntHolder a6, PmServiceExtended.OutputModeHolder a7, PmServiceExtended.DestinationAddressHolder a8, org.omg.CORBA.StringHolder a9) throws org.threegppsa5.PerformanceIRPSystem.InvalidParameter {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public void filter_performance_monitoring_report_ext(int[] a0, PerformanceIRPConstDefs.RecordingType a1, PerformanceIRPConstDefs.ObservationObject a2, PerformanceIRPConstDefs.ObservationObject[] a3, PerformanceIRPConstDefs.Filter a4, int[] a5, int a6, PmServiceExtended.OutputMode a7, PmServiceExtended.DestinationAddress a8, java.lang.String a9, PerformanceIRPConstDefs.PerformanceMonitoringIdListHolder a10) throws org.threegppsa5.PerformanceIRPSystem.InvalidParameter {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public CommonIRPConstDefs.Signal create_performance_monitoring(PerformanceIRPConstDefs.ObservationClass[] a0, PerformanceIRPConstDefs.ObservationObject[] a1, int a2, PerformanceIRPConstDefs.Schedule a3, int a4, PerformanceIRPConstDefs.Destination a5, java.lang.String a6, PerformanceIRPConstDefs.PerformanceMonitoringState a7, org.omg.CORBA.IntHolder a8, PerformanceIRPConstDefs.FailureInformationHolder a9) throws org.threegppsa5.PerformanceIRPSystem.ObservationClassNotSupported, org.threegppsa5.PerformanceIRPSystem.ParameterNotSupported, org.threegppsa5.PerformanceIRPSystem.ObservationObjectNotSupported {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public void list_performance_monitorings(java.lang.String[] a0, PerformanceIRPConstDefs.PerformanceMonitoringListHolder a1) throws org.threegppsa5.PerformanceIRPSystem.InvalidParameter {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public void suspend_performance_monitoring(int[] a0, PerformanceIRPConstDefs.PerformanceMonitoringIdListHolder a1) throws org.threegppsa5.PerformanceIRPSystem.InvalidParameter {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public void resume_performance_monitoring(int[] a0, PerformanceIRPConstDefs.PerformanceMonitoringIdListHolder a1, PerformanceIRPConstDefs.PerformanceMonitoringIdListHolder a2) throws org.threegppsa5.PerformanceIRPSystem.InvalidParameter {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public void delete_performance_monitoring(int a0) throws org.threegppsa5.PerformanceIRPSystem.InvalidParameter {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public void lookup_performance_monitoring(int a0, PerformanceIRPConstDefs.ObservationClassListHolder a1, PerformanceIRPConstDefs.ObservationObjectListHolder a2, org.omg.CORBA.IntHolder a3, PerformanceIRPConstDefs.ScheduleHolder a4, org.omg.CORBA.IntHolder a5, PerformanceIRPConstDefs.DestinationHolder a6, PerformanceIRPConstDefs.PerformanceMonitoringStateHolder a7, org.omg.CORBA.StringHolder a8) throws org.threegppsa5.PerformanceIRPSystem.InvalidParameter {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public void lookup_filter_performance_monitoring_report(int a0, PerformanceIRPConstDefs.RecordingTypeHolder a1, PerformanceIRPConstDefs.ObservationObjectHolder a2, PerformanceIRPConstDefs.ObservationObjectListHolder a3, PerformanceIRPConstDefs.FilterHolder a4, PerformanceIRPConstDefs.TimeWindowHolder a5, org.omg.CORBA.IntHolder a6) throws org.threegppsa5.PerformanceIRPSystem.InvalidParameter {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public void filter_performance_monitoring_report(int[] a0, PerformanceIRPConstDefs.RecordingType a1, PerformanceIRPConstDefs.ObservationObject a2, PerformanceIRPConstDefs.ObservationObject[] a3, PerformanceIRPConstDefs.Filter a4, int[] a5, int a6, PerformanceIRPConstDefs.PerformanceMonitoringIdListHolder a7) throws org.threegppsa5.PerformanceIRPSystem.InvalidParameter {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
}
