package se.elnolia.cello.neal.internal.omsi_version;

public class StructuredEventAdapter extends AbstractOmsiAdapter {
  static Class classStructuredEventAdapter;
  public static final OmsiAndAdapterTypeInfo typeInfo=
    new OmsiAndAdapterTypeInfo( OmsiVersionInfo.instance().classStructuredEvent,
        (classStructuredEventAdapter!= null)? classStructuredEventAdapter:
        (classStructuredEventAdapter= classForName("se.elnolia.cello.neal.internal.omsi_version.StructuredEventAdapter" )));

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
  static Class classForName( String name) {
    try {
      return Class.forName(name);
    } catch( ClassNotFoundException e) {
      throw (NoClassDefFoundError)( new NoClassDefFoundError().initCause(e)); } 
  }
}
