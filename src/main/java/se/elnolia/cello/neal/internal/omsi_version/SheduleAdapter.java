package se.elnolia.cello.neal.internal.omsi_version;

public class SheduleAdapter extends AbstractOmsiAdapter {
  static Class classSheduleAdapter;
  public static final OmsiAndAdapterTypeInfo typeInfo =
    new OmsiAndAdapterTypeInfo( OmsiVersionInfo.instance().classSchedule,
        (classSheduleAdapter!= null)? classSheduleAdapter:
        (classSheduleAdapter= classForName("se.elnolia.cello.neal.internal.omsi_version.SheduleAdapter" )));

  public UtcTAdapter start_time;
  public UtcTAdapter end_time;
  public int[] repeated_intervals;

  public SheduleAdapter() {
    super( typeInfo);
  }
  static Class classForName( String name) {
    try {
      return Class.forName(name);
    } catch( ClassNotFoundException e) {
      throw (NoClassDefFoundError)( new NoClassDefFoundError().initCause(e)); } 
  }
}
