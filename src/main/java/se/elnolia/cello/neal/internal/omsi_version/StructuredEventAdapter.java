/*
 * Adapter for a version-specific structured event, holding its header, its filterable properties
 * and the rest of its body. The two valueOf methods wrap one version object or an array of them
 * through the shared type info and cast the result to this type.
 */
package se.elnolia.cello.neal.internal.omsi_version;

public class StructuredEventAdapter extends AbstractOmsiAdapter {
  public static final OmsiAndAdapterTypeInfo typeInfo=
    new OmsiAndAdapterTypeInfo( OmsiVersionInfo.instance().classStructuredEvent,
        StructuredEventAdapter.class);

  public EventHeaderAdapter   header;
  public PropertyAdapter      filterable_data[];
  public org.omg.CORBA.Any    remainder_of_body;

  public StructuredEventAdapter() {
    super( typeInfo);
  }
  public static StructuredEventAdapter valueOf( Object event) {
    return ( StructuredEventAdapter) typeInfo.newAdapter( event);
  }
  public static StructuredEventAdapter[] valueOf( Object events[]) {
    return ( StructuredEventAdapter[]) typeInfo.newAdapters( events);
  }
}
