/*
 * Base for adapters that mirror OMSI objects whose classes are resolved at run time. Each subclass
 * passes a shared type descriptor, and conversion in both directions, equality and the text form
 * are all delegated to it. Converting out creates a fresh OMSI object and fills it; converting in
 * first checks the exact runtime class.
 */
package se.elnolia.cello.neal.internal.omsi_version;

import se.elnolia.cello.neal.JarVersionError;

/**
 * Abstract base class for OMSI adapters, i.e., wrappers for OMSI classes.
 *
 */
public abstract class AbstractOmsiAdapter {

  private final OmsiAndAdapterTypeInfo typeInfo;

  public AbstractOmsiAdapter(final OmsiAndAdapterTypeInfo typeInfo) {
    this.typeInfo = typeInfo;
  }

  public OmsiAndAdapterTypeInfo getTypeInfo() {
    return typeInfo;
  }

  public Object toOmsi() {
    final Object omsi = getTypeInfo().newOmsi();
    getTypeInfo().setOmsiFromAdapter(omsi, this);
    return omsi;
  }

  public void setFromOmsi(final Object omsi) {
    // Only an exact class match passes, so a subclass of the OMSI class is rejected too, and a
    // null argument throws NullPointerException before the check runs.
    if (omsi.getClass() != getTypeInfo().omsiClass)
      throw new JarVersionError(null, "setFromOmsi got invalid parameter type=" + omsi.getClass().getName() + "! Expected type=" + getTypeInfo().omsiClass.getName() + ".");
    getTypeInfo().setAdapterFromOmsi(this, omsi);
  }

  @Override
  public boolean equals(final Object other) {
    return getTypeInfo().isEqual(this, other);
  }

  @Override
  public int hashCode() {
    // Equal adapters are of one class
    return getClass().hashCode();
  }

  @Override
  public String toString() {
    return typeInfo.toString(this);
  }
}
