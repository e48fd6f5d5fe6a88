/*
 * Static facade over a version-specific UtcT helper class that calls its type, extract and insert
 * methods by reflection with a null target, since they are static. The Method objects are resolved
 * when this class initializes; runStaticConstructor is empty and only forces that to happen.
 */
package se.elnolia.cello.neal.internal.omsi_version;

import java.lang.reflect.Method;

public class UtcTHelperAdapter {
  static OmsiVersionInfo omsiVersion = OmsiVersionInfo.instance();
  static Class           clazz = omsiVersion.classUtcTHelper;

  static Method typeMethod =
    omsiVersion.getMethod( clazz, "type", null);
  static Method extractMethod =
    omsiVersion.getMethod( clazz, "extract", new Class[]{ 
      org.omg.CORBA.Any.class
    });
  static Method insertMethod =
    omsiVersion.getMethod( clazz, "insert", new Class[]{ org.omg.CORBA.Any.class, omsiVersion.classUtcT });

  public static org.omg.CORBA.TypeCode type() {
    return ( org.omg.CORBA.TypeCode ) omsiVersion.invoke( typeMethod, null, new Object[]{} );
  }
  public static UtcTAdapter extract (org.omg.CORBA.Any a) {
    // The version object taken from the Any is wrapped in a new UtcTAdapter.
    return UtcTAdapter.valueOf( omsiVersion.invoke( extractMethod, null, new Object[] {a} ));
  }
  public static void insert (org.omg.CORBA.Any a, UtcTAdapter t) {
    // toOmsi turns the adapter back into the version's UtcT object, because the helper's insert
    // takes that class and not the adapter.
    omsiVersion.invoke( insertMethod, null, new Object[] {a, t.toOmsi()} );
  }
  public static void runStaticConstructor() {;}
}
