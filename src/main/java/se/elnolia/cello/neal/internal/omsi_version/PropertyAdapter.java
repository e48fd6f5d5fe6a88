/*
 * Adapter for the resolved OMSI Property class; its public name and value fields are paired by
 * name with that class's fields.
 */
package se.elnolia.cello.neal.internal.omsi_version;

import org.omg.CORBA.Any;

public class PropertyAdapter extends AbstractOmsiAdapter {

  public static final OmsiAndAdapterTypeInfo typeInfo
    = new OmsiAndAdapterTypeInfo(
      OmsiVersionInfo.instance().classProperty
      ,PropertyAdapter.class
      );

  public String name;

  public Any value;

  public PropertyAdapter() {

    super(typeInfo);
  }
}
