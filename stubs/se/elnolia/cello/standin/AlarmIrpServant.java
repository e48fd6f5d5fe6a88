package se.elnolia.cello.standin;

/** Placeholder */
final class AlarmIrpServant extends CelloAlarmIRPExtension.AlarmIRPExtensionPOA {
  public void set_severity(java.lang.String a0, short a1) throws CelloAlarmIRPExtension.SeverityConfiguration {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public void remove_severity_configuration(java.lang.String[] a0) throws CelloAlarmIRPExtension.SeverityConfiguration {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public CelloAlarmIRPExtension.SeverityInfo[] get_all_modified_severity() throws CelloAlarmIRPExtension.SeverityConfiguration {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public org.omg.CosNotification.StructuredEvent[] get_alarm_list(java.lang.String a0, org.omg.CORBA.BooleanHolder a1, org.threegppsa5.AlarmIRPSystem.AlarmInformationIteratorHolder a2) throws org.threegppsa5.AlarmIRPSystem.GetAlarmList {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public void get_alarm_count(java.lang.String a0, org.omg.CORBA.IntHolder a1, org.omg.CORBA.IntHolder a2, org.omg.CORBA.IntHolder a3, org.omg.CORBA.IntHolder a4, org.omg.CORBA.IntHolder a5, org.omg.CORBA.IntHolder a6) throws org.threegppsa5.AlarmIRPSystem.GetAlarmCount {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public org.threegppsa5.CommonIRPConstDefs.Signal acknowledge_alarms(java.lang.String[] a0, java.lang.String a1, java.lang.String a2, org.threegppsa5.AlarmIRPConstDefs.AlarmInformationIdSeqHolder a3) throws org.threegppsa5.AlarmIRPSystem.AcknowledgeAlarms {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public org.threegppsa5.CommonIRPConstDefs.Signal unacknowledge_alarms(java.lang.String[] a0, java.lang.String a1, java.lang.String a2, org.threegppsa5.AlarmIRPConstDefs.AlarmInformationIdSeqHolder a3) throws org.threegppsa5.AlarmIRPSystem.UnacknowledgeAlarms {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
}
