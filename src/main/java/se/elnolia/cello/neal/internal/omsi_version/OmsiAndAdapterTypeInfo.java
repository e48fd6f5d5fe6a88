/*
 * Pairs an OMSI class with its adapter class and converts objects between the two by reflection,
 * copying public fields matched by name. The constructor pairs every public field of the OMSI
 * class with the adapter field of the same name. Where two paired fields have different types, it
 * records the nested adapter's type info, read from that adapter's static typeInfo field.
 * setAdapterFromOmsi, setOmsiFromAdapter, isEqual and convert then walk those parallel arrays,
 * recursing into nested adapters and into arrays element by element. Mismatches between the two
 * classes surface as JarVersionError, most of them tagged with the shared OmsiVersionInfo
 * singleton.
 */
package se.elnolia.cello.neal.internal.omsi_version;

import java.io.InvalidClassException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;

import se.elnolia.cello.neal.JarVersionError;
import se.elnolia.cello.neal.internal.JarVersionInfo;
import se.elnolia.cello.neal.internal.jvm_version.NealArrays;

public class OmsiAndAdapterTypeInfo {

  /**
   * The shared OmsiVersionInfo singleton creates instances and reads field values, and it is
   * passed to every JarVersionError raised here except the internal ones, which get null.
   */
  private static OmsiVersionInfo omsiVersion = OmsiVersionInfo.instance();

  final Class omsiClass;
  final Class adapterClass;
  final Class omsiArray;
  final Class adapterArray;
  /**
   * Holds the public fields of the OMSI class, inherited ones included, in the order getFields
   * returns them; adapterFields and fieldTypeInfo are indexed in step with this array.
   */
  final Field[] omsiFields;
  final Field[] adapterFields;
  /**
   * Entry i is null when both fields have the same type, so the value is copied as it is;
   * otherwise it is the nested adapter's type info, used to convert each value.
   */
  final OmsiAndAdapterTypeInfo[] fieldTypeInfo;

  /**
   * Each step consumes the array built by the step before it, so the order matters: OMSI fields,
   * then the matching adapter fields, then the per-field type info; construction fails with
   * JarVersionError when a field cannot be paired.
   */
  public OmsiAndAdapterTypeInfo(Class omsiClass, Class adapterClass) {

    this.omsiClass = omsiClass;
    this.adapterClass = adapterClass;
    omsiArray = getArrayClass(omsiClass);
    adapterArray = getArrayClass(adapterClass);
    omsiFields = omsiClass.getFields();
    adapterFields = getAdapterFields(adapterClass, omsiClass, omsiFields);
    fieldTypeInfo = getFieldTypeInfo(omsiFields, adapterFields);
    omsiVersion.newInstance(omsiClass);
    omsiVersion.newInstance(adapterClass);
  }

  private static Class getArrayClass(Class type) {

    // An empty array of the type yields the one-dimensional array class, e.g. String gives
    // String[].
    return Array.newInstance(type, 0).getClass();
  }

  private static Field[] getAdapterFields(Class adapterClass, Class omsiClass
                                          , Field[] omsiFields)
  {
    // Pairs by name only; adapter fields with no OMSI counterpart are ignored, and a missing one
    // makes getField throw NoSuchFieldException, which the catch below wraps.
    Field[] adapterFields = new Field[omsiFields.length];
    for (int i=0; i<omsiFields.length; i++) {
      Field omsiField = omsiFields[i];
      String fieldName = omsiField.getName();
      try {
        Field adapterField = adapterClass.getField(fieldName);
        adapterFields[i] = adapterField;
        // Both fields must agree on being static, since both are later read and written through
        // the same index.
        if (isStatic(omsiField) != isStatic(adapterField)) {
          throw new JarVersionError(omsiVersion
                                    , "One is static and one dynamic of Fields "
                                    + omsiClass.getName() + "#" + fieldName
                                    + " and "
                                    + adapterClass.getName() + "#" + fieldName
                                    + "!");
        }
      }
      catch (Exception e) {
        throw new JarVersionError(omsiVersion
                                  , "Failed retreiving Field "
                                  + omsiClass.getName() + "#" + fieldName
                                  + " from adapterClass="
                                  + adapterClass.getName() + "!"
                                  , e);
      }
    }
    return adapterFields;
  }

  private static OmsiAndAdapterTypeInfo[]
  getFieldTypeInfo(Field[] omsiFields, Field[] adapterFields)
  {
    OmsiAndAdapterTypeInfo[] info
      = new OmsiAndAdapterTypeInfo[adapterFields.length];
    for (int i=0; i<info.length; i++) {
      info[i] = getFieldTypeInfo(omsiFields[i], adapterFields[i]);
    }
    return info;
  }

  private static OmsiAndAdapterTypeInfo
  getFieldTypeInfo(Field omsiField, Field adapterField)
  {
      Class omsiFieldType = omsiField.getType();
      Class adapterFieldType = adapterField.getType();
      // Identical types need no conversion; a null entry tells the copy loops to pass the value
      // through unchanged.
      if (adapterFieldType==omsiFieldType) return null;
      Class omsiClassSearch = omsiFieldType;
      Class adapterClassSearch = adapterFieldType;
      // Strips array levels from both types in lockstep: OMSI P[][] against adapter A[][] strips
      // twice to P and A, while OMSI P[] against adapter A[][] leaves A[] after one step against a
      // non-array P and throws below.
      while (adapterClassSearch.isArray()) {
        if (omsiClassSearch.isArray()) {
          omsiClassSearch = omsiClassSearch.getComponentType();
          adapterClassSearch = adapterClassSearch.getComponentType();
        }
        else {
          throw new JarVersionError(omsiVersion
                                    , "Adapter Field='" + adapterField + "'"
                                    + ", is an array, but corresponding"
                                    + "\n  Omsi Field='" + omsiField + "'"
                                    + " is not array of same dimension!");
        }
      }
      // The adapter side ran out of array levels first, so the OMSI type is deeper.
      if (omsiClassSearch.isArray()) {
          throw new JarVersionError(omsiVersion
                                    , "Omsi Field='" + omsiField + "'"
                                    + ", is an array, but corresponding"
                                    + "\n  Adapter Field='" + adapterField + "'"
                                    + " is not array of same dimension!");
      }
      // Once the array levels are removed, differing component types can be bridged only when the
      // adapter side is an adapter class.
      if (!isAdapter(adapterClassSearch)) {
        throw new JarVersionError(omsiVersion
                                  , "Omsi Field='" + omsiField + "'"
                                  + ", has different type from "
                                  + "\n  Adapter Field='" + adapterField + "'"
                                  + " which is not an adapter type!");
      }
      OmsiAndAdapterTypeInfo typeInfo
        = getTypeInfo(adapterClassSearch);
      // The typeInfo stored on the adapter class must name that same class, or conversions would
      // produce objects of the wrong type.
      if (typeInfo.adapterClass != adapterClassSearch) {
        throw new JarVersionError(null
                                  , "INTENAL NEAL ERROR!"
                                  + "\n  Adapter Field='" +  adapterField + "'"
                                  + "\n  is of INCONSICTENT Adapter Class!"
                                  + "\n  Its typeInfo field    adapterClass="
                                  + typeInfo.adapterClass.getName()
                                  + "\n  differs from expected adapterClass="
                                  + adapterClassSearch.getName() + "!");
      }
      // Two classes with the same name loaded from different jars are distinct Class objects, so
      // this identity check catches duplicate definitions and the message reports the jar of each.
      if (typeInfo.omsiClass != omsiClassSearch) {
        throw new JarVersionError(omsiVersion
                                  , "In Adapter for Omsi Field='" + omsiField
                                  + "',"
                                  + "\n  the Adapter class="
                                  + adapterClassSearch.getName()
                                  + "\n  is adapter for omsiClass="
                                  + typeInfo.omsiClass.getName()
                                  + " from " + getJar(typeInfo.omsiClass)
                                  + ", not for"
                                  + "\n  expected omsiClass="
                                  + omsiClassSearch.getName()
                                  + " from " + getJar(omsiClassSearch)
                                  + "\n  Remove one of the definitions"
                                  + " of the omsiClass from the classpath!");
      }
      return typeInfo;
  }

  private static OmsiAndAdapterTypeInfo getTypeInfo(Class adapterClass) {

    try {
      // getDeclaredField looks only at the adapter class itself, not its superclasses, and
      // get(null) reads the field as a static one; any failure, including a missing field, is
      // wrapped.
      Field typeInfoField = adapterClass.getDeclaredField("typeInfo");
      OmsiAndAdapterTypeInfo info
        = (OmsiAndAdapterTypeInfo) typeInfoField.get(null);
      return info;
    }
    catch (Exception e) {
      throw new JarVersionError(null
                                , "INTERNAL NEAL ERROR!"
                                + "\n  Failed retreiving the required static"
                                + " field 'typeInfo'"
                                + "  from Adapter class="
                                + adapterClass.getName() + "!"
                                , e);
    }
  }

  private static boolean isStatic(Field field) {

    return Modifier.isStatic(field.getModifiers());
  }

  public static boolean isAdapter(Class type) {
    // True for AbstractOmsiAdapter and for every subclass of it.
    return AbstractOmsiAdapter.class.isAssignableFrom(type);
  }

  public Object newOmsi() {
    Object omsi = omsiVersion.newInstance(omsiClass);
    return omsi;
  }

  /**
   * Null maps to null; an Object[] becomes a new omsiClass array of the same length, converted
   * slot by slot; a single object must be an AbstractOmsiAdapter, and a failed cast or toOmsi is
   * wrapped in JarVersionError.
   */
  public Object newOmsi(Object adapterOrArray) {
    if (adapterOrArray==null) return null;
    if (adapterOrArray.getClass().isArray()) {
      Object[] adapterArray = (Object[]) adapterOrArray;
      Object[] omsiArray
        = (Object[]) Array.newInstance(omsiClass, adapterArray.length);
      for (int i=0; i<adapterArray.length; i++) {
        omsiArray[i] = newOmsi(adapterArray[i]);
      }
      return omsiArray;
    }
    else {
      try {
        AbstractOmsiAdapter adapter = (AbstractOmsiAdapter) adapterOrArray;
        return adapter.toOmsi();
      }
      catch (Exception e) {
        throw new JarVersionError(omsiVersion
                                  , "Failed crating new "
                                  + omsiClass.getName()
                                  + " from " + adapterOrArray + "!"
                                  , e);
      }
    }
  }

  public Object[] newOmsis(Object[] adapterArray) {
    return (Object[]) newOmsi(adapterArray);
  }

  public AbstractOmsiAdapter newAdapter() {
    AbstractOmsiAdapter adapter = (AbstractOmsiAdapter)
      omsiVersion.newInstance(adapterClass);
    return adapter;
  }

  /**
   * Mirrors newOmsi(Object): null stays null, arrays are converted slot by slot, and a single OMSI
   * object fills a freshly created adapter through setFromOmsi.
   */
  public Object newAdapter(Object omsiOrArray) {
    if (omsiOrArray==null) return null;
    if (omsiOrArray.getClass().isArray()) {
      Object[] omsiArray = (Object[]) omsiOrArray;
      Object[] adapterArray
        = (Object[]) Array.newInstance(adapterClass,omsiArray.length);
      for (int i=0; i<omsiArray.length; i++) {
        adapterArray[i] = newAdapter(omsiArray[i]);
      }
      return adapterArray;
    }
    else {
      AbstractOmsiAdapter adapter = newAdapter();
      try {
        adapter.setFromOmsi(omsiOrArray);
        return adapter;
      }
      catch (Exception e) {
        throw new JarVersionError(omsiVersion
                                  , "Failed crating new Adapter="
                                  + adapterClass.getName()
                                  + " from Omsi=" + omsiOrArray + "!"
                                  , e);
      }
    }
  }

  public Object[] newAdapters(Object[] omsiArray) {
    return (Object[]) newAdapter(omsiArray);
  }

  /**
   * One or more omsis or adapter, or a single omsi od adapter are converted
   */
  public Object convert(Object omsiOrAdapter) throws InvalidClassException {
    // Chooses the direction by exact class or exact array component type, so subclasses of either
    // class fall through to the exception.
    if (omsiOrAdapter.getClass().isArray()) {
      if (omsiOrAdapter.getClass().getComponentType()==omsiClass) {
        return newAdapters((Object[])omsiOrAdapter);
      }
      else if (omsiOrAdapter.getClass().getComponentType()==adapterClass) {
        return newOmsis((Object[])omsiOrAdapter);
      }
    }
    else {
      if (omsiOrAdapter.getClass()==omsiClass) {
        return newAdapter(omsiOrAdapter);
      }
      else if (omsiOrAdapter.getClass()==adapterClass) {
        return newOmsi(omsiOrAdapter);
      }
    }
    throw new InvalidClassException("Can't convert object of type "
                                    + omsiOrAdapter.getClass().getName()
                                    + " with Adapter for "
                                    + omsiClass.getName() + "!");
  }

  public void setAdapterFromOmsi(Object adapter, Object omsi) {

    // Records the current field name so the error message can name the field that failed.
    String fieldName = "(undefined field)";
    try {
      for (int i=0; i<omsiFields.length; i++) {
        fieldName = omsiFields[i].getName();
        // Static fields are read and written too, since paired fields share their static modifier
        // and Field ignores the object argument for them.
        Object val = omsiFields[i].get(omsi);
        OmsiAndAdapterTypeInfo fieldTypeInfo = this.fieldTypeInfo[i];
        if (fieldTypeInfo != null) {
          // A nested adapter type converts the value, and that conversion also handles null and
          // arrays.
          val = fieldTypeInfo.newAdapter(val);
        }
        adapterFields[i].set(adapter, val);
      }
    }
    catch (Exception e) {
      throw new JarVersionError(omsiVersion
                                , "Failed setting Field="
                                + fieldName
                                + " in adapter=" + adapter
                                + " from omsi=" + omsi
                                , e);
    }
  }

  /**
   * Mirror of setAdapterFromOmsi: reads each adapter field, converts it back through the nested
   * type info when one is recorded, and writes the OMSI field.
   */
  public void setOmsiFromAdapter(Object omsi, Object adapter) {

    String fieldName = "(undefined field)";
    try {
      for (int i=0; i<omsiFields.length; i++) {
        fieldName = omsiFields[i].getName();
        Object val = adapterFields[i].get(adapter);
        OmsiAndAdapterTypeInfo fieldTypeInfo = this.fieldTypeInfo[i];
        if (fieldTypeInfo != null) {
          val = fieldTypeInfo.newOmsi(val);
        }
        omsiFields[i].set(omsi, val);
      }
    }
    catch (Exception e) {
      throw new JarVersionError(omsiVersion
                                , "Failed setting Field="
                                + fieldName
                                + " in adapter=" + adapter
                                + " from omsi=" + omsi
                                , e);
    }
  }

  public boolean isEqual(Object aOrList, Object bOrList) {

    if (aOrList == bOrList) return true;
    if (aOrList == null || bOrList == null) return false;
    // Both objects must have the same runtime class; arrays then compare their lengths and each
    // element pair recursively.
    if (aOrList.getClass()!=bOrList.getClass()) return false;
    if (aOrList.getClass().isArray()) {
      Object[] aList = (Object[])aOrList;
      Object[] bList = (Object[])bOrList;
      if (aList.length != bList.length) return false;
      for (int i=0; i<aList.length; i++) {
        if (!isEqual(aList[i], bList[i])) return false;
      }
      return true;
    }
    // Only objects of exactly the adapter class are compared field by field; OMSI objects and
    // plain values fall back to equals.
    if (adapterClass != aOrList.getClass()) {
      return aOrList.equals(bOrList);
    }
    String fieldName = "(undefined field)";
    try {
      for (int i=0; i<adapterFields.length; i++) {
        fieldName = adapterFields[i].getName();
        Object a = adapterFields[i].get(aOrList);
        Object b = adapterFields[i].get(bOrList);
        // Two null fields count as equal and a single null counts as unequal, so equals is never
        // called on null.
        if (a == null && b == null) continue;
        if (a == null || b == null) return false;
        OmsiAndAdapterTypeInfo fieldTypeInfo = this.fieldTypeInfo[i];
        if (fieldTypeInfo != null) {
          // Nested adapter fields, or arrays of them, recurse through their own type info instead
          // of relying on equals.
          if (!fieldTypeInfo.isEqual(a,b)) return false;
        }
        else if (!a.equals(b)) return false;
      }
    }
    catch (Exception e) {
      throw new JarVersionError(omsiVersion
                                , "Failed retriving Field="
                                + fieldName + " in class="
                                + adapterClass.getName() + "!"
                                , e);
    }
    return true;
  }

  /**
   * Produces shortName{field=value, ...} over the adapter fields in the same order as omsiFields.
   */
  public String toString(AbstractOmsiAdapter adapter) {

    StringBuffer sb = new StringBuffer();
    sb.append(JarVersionInfo.getShortName(adapter.getClass()));
    sb.append('{');
    for (int i=0; i<adapterFields.length; i++) {
      Field field = adapterFields[i];
      if (i != 0) sb.append(", ");
      sb.append(field.getName());
      sb.append('=');
      Object val = omsiVersion.getFieldValue(field, adapter);
      // Array fields go through NealArrays.toString so that their contents are printed rather than
      // the array's identity.
      if (field.getType().isArray()) {
        sb.append(NealArrays.toString(val));
      }
      else {
        sb.append(val);
      }
    }
    sb.append('}');
    return sb.toString();
  }

  public static URL getUrl(Class cls) {

    return JarVersionInfo.getUrl(cls);
  }

  public static String getJar(Class cls) {

    return JarVersionInfo.getJar(cls);
  }

}
