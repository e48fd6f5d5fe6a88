package se.elnolia.cello.neal.internal.omsi_version;

import java.io.InvalidClassException;
import java.util.HashMap;

/**
 * Mapping from omsi end adapter class to OmsiAndAdapterTypeInfo
 */
public class OmsiAndAdapterTypeRepository {

  /**
   * Each type info is stored twice, once under its omsi class and once under its adapter class.
   * The map itself is not synchronized.
   */
  private HashMap class2TypeInfo = new HashMap();

  private OmsiAndAdapterTypeRepository() {
  }

  private static OmsiAndAdapterTypeRepository theSingleton;

  /**
   * theSingleton is assigned before the known adapters are registered. A call to instance() from
   * the same thread during registration therefore gets a repository that is not yet fully
   * populated.
   */
  public static synchronized OmsiAndAdapterTypeRepository instance() {

    if (theSingleton==null) {
	    theSingleton = new OmsiAndAdapterTypeRepository();
      OmsiVersionInfo.instance().registerKnownAdapters(theSingleton);
    }
    return theSingleton;
  }

  /**
   * Registering another info for a class already present replaces the earlier mapping.
   */
  public void register(OmsiAndAdapterTypeInfo instance) {

    class2TypeInfo.put(instance.omsiClass, instance);
    class2TypeInfo.put(instance.adapterClass, instance);
  }

  /**
   * Gets the registered type info, either based upon the omsiClass or the adapterClass
   */
  public OmsiAndAdapterTypeInfo getTypeInfo(Class clas) {

    return (OmsiAndAdapterTypeInfo) class2TypeInfo.get(clas);
  }

  /**
   * This is true only for a registered class that is an adapter. The value must not be null.
   */
  public boolean isAdapter(Object value) {

    Class valueClass = value.getClass();
    OmsiAndAdapterTypeInfo info = getTypeInfo(valueClass);
    if (info==null) return false;
    return OmsiAndAdapterTypeInfo.isAdapter(valueClass);
  }

  public boolean isOmsi(Object value) {

    Class valueClass = value.getClass();
    OmsiAndAdapterTypeInfo info = getTypeInfo(valueClass);
    if (info==null) return false;
    return !OmsiAndAdapterTypeInfo.isAdapter(valueClass);
  }

  /**
   * One or more omsis or adapter, or a single omsi od adapter are converted
   * into the correspondent one or several adapters or omsis.
   */
  public Object convert(Object omsiOrAdapter) throws InvalidClassException {

    if (omsiOrAdapter == null) return null;
    OmsiAndAdapterTypeInfo typeInfo
      = getTypeInfo(omsiOrAdapter.getClass());
    if (typeInfo == null) { // class not registered in this repository
      throw new InvalidClassException("Class="
                                      + omsiOrAdapter.getClass().getName()
                                      + " is not present in the"
                                      + " OmsiAndAdapterTypeRepository!");
    }
    return typeInfo.convert(omsiOrAdapter);
  }
}
