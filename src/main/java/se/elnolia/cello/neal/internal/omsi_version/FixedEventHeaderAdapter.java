/*
 * Adapter for the fixed event header: the event type as a nested adapter and the event name, which
 * starts as an empty string; typeInfo links it to the OMSI class.
 */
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


  public final static OmsiAndAdapterTypeInfo typeInfo = new OmsiAndAdapterTypeInfo(OmsiVersionInfo.instance().classFixedEventHeader, FixedEventHeaderAdapter.class);
}
