/*
 * Adapter for the OMSI class resolved as classParameterSeqHolder, with one NameValue[] field named
 * value; its static typeInfo pairs the two classes, and the static helpers convert into and out of
 * that class.
 */
package se.elnolia.cello.neal.internal.omsi_version;

import BasicConfig.NameValue;
import BasicConfig.NameValueSeqHolder;

public class ParameterSeqHolderAdapter extends AbstractOmsiAdapter {

  public static final OmsiAndAdapterTypeInfo typeInfo
    = new OmsiAndAdapterTypeInfo(
      OmsiVersionInfo.instance().classParameterSeqHolder
      ,ParameterSeqHolderAdapter.class
      );

  public NameValue[] value;

  public ParameterSeqHolderAdapter() {

    super(typeInfo);
  }

  public static Class omsiClass() {

    return typeInfo.omsiClass;
  }

  public static Object asOmsi(NameValueSeqHolder holder) {

    ParameterSeqHolderAdapter adapter
      = (ParameterSeqHolderAdapter)typeInfo.newAdapter();
    // The holder's array is shared with the adapter, not copied, before newOmsi converts the
    // adapter.
    adapter.value = holder.value;
    return typeInfo.newOmsi(adapter);
  }

  public static ParameterSeqHolderAdapter valueOf(Object objectOrArray) {

    return (ParameterSeqHolderAdapter) typeInfo.newAdapter(objectOrArray);
  }
}
