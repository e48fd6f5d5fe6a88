package se.elnolia.cello.neal.internal.omsi_version;

import org.omg.CORBA.Any;

public class PropertyAdapter extends AbstractOmsiAdapter {

  public static final OmsiAndAdapterTypeInfo typeInfo
    = new OmsiAndAdapterTypeInfo(
      OmsiVersionInfo.instance().classProperty
      ,PropertyAdapter.propertyAdapterClass != null
        ? PropertyAdapter.propertyAdapterClass
        : (PropertyAdapter.propertyAdapterClass
           = classForName("se.elnolia.cello.neal.internal"
                          +".omsi_version.PropertyAdapter"))
      );

  public String name;

  public Any value;

  public PropertyAdapter() {

    super(typeInfo);
  }
  static Class propertyAdapterClass;

  static Class classForName(String className) {
  	try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }
}
