/*
 * Adapts a name-value sequence holder to the version-specific OMSI holder class and back, with
 * typeInfo as the shared descriptor for both directions.
 */
package se.elnolia.cello.neal.internal.omsi_version;

import BasicConfig.NameValue;
import BasicConfig.NameValueSeqHolder;

/**
 * Adapter class for BasicConfig::AttributeSeqHolder
 *
 */
public class AttributeSeqHolderAdapter extends AbstractOmsiAdapter
{
  public NameValue[] value;


  public AttributeSeqHolderAdapter()
  {
    super(typeInfo);
  }


  public static Class omsiClass()
  {
    return typeInfo.omsiClass;
  }


  /**
   * Copies the caller's array reference into a new adapter and builds the OMSI holder from it, so
   * the OMSI side starts with the same value.
   */
  public static Object asOmsi(NameValueSeqHolder vh)
  {
    AttributeSeqHolderAdapter adapter = (AttributeSeqHolderAdapter) typeInfo.newAdapter();
    adapter.value = vh.value;
    return typeInfo.newOmsi(adapter);
  }

  public static AttributeSeqHolderAdapter valueOf(Object omsi)
  {
    return (AttributeSeqHolderAdapter) typeInfo.newAdapter(omsi);
  }

  public static final OmsiAndAdapterTypeInfo typeInfo = new OmsiAndAdapterTypeInfo(OmsiVersionInfo.instance().classAttributeSeqHolder, AttributeSeqHolderAdapter.class);
}
