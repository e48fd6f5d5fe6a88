package se.elnolia.cello.neal.internal.omsi_version;

/**
 * Adapter class for StructuredEvent::FixedEventHeader.
 *
 */
public class FixedEventHeaderAdapter extends AbstractOmsiAdapter
{
  public EventTypeAdapter event_type;
  public String event_name = "";

  public FixedEventHeaderAdapter()
  {
    super(typeInfo);
  }


  public final static OmsiAndAdapterTypeInfo typeInfo = new OmsiAndAdapterTypeInfo(OmsiVersionInfo.instance().classFixedEventHeader, FixedEventHeaderAdapter.fixedEventHeaderAdapterClass != null ? FixedEventHeaderAdapter.fixedEventHeaderAdapterClass : (fixedEventHeaderAdapterClass = loadClass("se.elnolia.cello.neal.internal.omsi_version.FixedEventHeaderAdapter")));
  static Class fixedEventHeaderAdapterClass;

  // Loads a class by name; a missing class is reported as NoClassDefFoundError.
  static Class loadClass(String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
