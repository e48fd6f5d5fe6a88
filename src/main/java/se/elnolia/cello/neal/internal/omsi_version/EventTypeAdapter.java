/*
 * Adapter holding an event type's domain and type names, both empty strings until set; typeInfo
 * builds instances from one OMSI object or from an array of them.
 */
package se.elnolia.cello.neal.internal.omsi_version;

/**
 * Adapter class for StructuredEvent::EventType
 *
 */
public class EventTypeAdapter extends AbstractOmsiAdapter
{
  public String domain_name = "";
  public String type_name = "";


  public EventTypeAdapter()
  {
    super(typeInfo);
  }

  public static EventTypeAdapter[] valueOf(Object[] omsi)
  {
    return (EventTypeAdapter[]) typeInfo.newAdapters(omsi);
  }

  public static EventTypeAdapter valueOf(Object omsi)
  {
    return (EventTypeAdapter) typeInfo.newAdapter(omsi);
  }


  public final static OmsiAndAdapterTypeInfo typeInfo = new OmsiAndAdapterTypeInfo(OmsiVersionInfo.instance().classEventType, EventTypeAdapter.class);
}
