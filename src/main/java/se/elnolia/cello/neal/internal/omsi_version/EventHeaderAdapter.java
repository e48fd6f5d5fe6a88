package se.elnolia.cello.neal.internal.omsi_version;

/**
 * Adapter class for StructuredEvent::EventHeader.
 *
 */
public class EventHeaderAdapter extends AbstractOmsiAdapter
{
  public FixedEventHeaderAdapter fixed_header;
  public PropertyAdapter[] variable_header;


  public EventHeaderAdapter()
  {
    super(typeInfo);
  }


  public final static OmsiAndAdapterTypeInfo typeInfo = new OmsiAndAdapterTypeInfo(OmsiVersionInfo.instance().classEventHeader, EventHeaderAdapter.eventHeaderAdapterClass != null ? EventHeaderAdapter.eventHeaderAdapterClass : (eventHeaderAdapterClass = loadClass("se.elnolia.cello.neal.internal.omsi_version.EventHeaderAdapter")));
  static Class eventHeaderAdapterClass;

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
