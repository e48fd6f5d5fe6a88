package se.elnolia.cello.neal.internal.omsi_version;

public class UtcTAdapter extends AbstractOmsiAdapter {
   static Class classUtcTAdapter;
  public static final OmsiAndAdapterTypeInfo typeInfo =
    new OmsiAndAdapterTypeInfo( OmsiVersionInfo.instance().classUtcT,
        (classUtcTAdapter!= null)? classUtcTAdapter: (classUtcTAdapter= classForName("se.elnolia.cello.neal.internal.omsi_version.UtcTAdapter" )));

  public long   time;
  public int    inacclo; /* unsigned long */
  public short  inacchi; /* unsigned short */
  public short  tdf;

  public UtcTAdapter() {
    super( typeInfo);
  }
  public static UtcTAdapter valueOf( Object t) {
    return ( UtcTAdapter) typeInfo.newAdapter( t);
  }
  public static UtcTAdapter[] valueOf( Object ts[]) {
    return ( UtcTAdapter[]) typeInfo.newAdapters( ts);
  }
  static Class classForName( String name) {
    try {
      return Class.forName(name);
    } catch( ClassNotFoundException e) {
      throw (NoClassDefFoundError)( new NoClassDefFoundError().initCause(e)); } 
  }
}
