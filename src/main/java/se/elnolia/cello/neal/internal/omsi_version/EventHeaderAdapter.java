/*
 * Field-for-field adapter for an event header: a fixed part and a variable list of properties,
 * each itself an adapter, with conversion done through the shared typeInfo.
 */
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


  public final static OmsiAndAdapterTypeInfo typeInfo = new OmsiAndAdapterTypeInfo(OmsiVersionInfo.instance().classEventHeader, EventHeaderAdapter.class);
}
