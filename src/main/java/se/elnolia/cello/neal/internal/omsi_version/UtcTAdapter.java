/*
 * Adapter for a version-specific UTC time value with its time, inaccuracy and time-difference
 * fields; valueOf wraps one value or an array through the shared type info.
 */
package se.elnolia.cello.neal.internal.omsi_version;

public class UtcTAdapter extends AbstractOmsiAdapter {
  public static final OmsiAndAdapterTypeInfo typeInfo =
    new OmsiAndAdapterTypeInfo( OmsiVersionInfo.instance().classUtcT,
        UtcTAdapter.class);

  public long   time;
  /**
   * Java has no unsigned types, so these fields hold the bits of unsigned IDL values. For example,
   * an inacchi above 32767 reads as a negative short.
   */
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
}
