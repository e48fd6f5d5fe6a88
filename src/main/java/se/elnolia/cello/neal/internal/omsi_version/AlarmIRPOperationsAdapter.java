package se.elnolia.cello.neal.internal.omsi_version;

import java.lang.reflect.Method;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.UserException;
import org.threegppsa5.AlarmIRPSystem.AlarmInformationIteratorHolder;
import org.threegppsa5.AlarmIRPSystem._AlarmIRPOperations;

/**
 * A wrapper for the OMSI class 
 * AlarmIRPSystem::_AlarmIRPOperations.
 *
 */
public class AlarmIRPOperationsAdapter {
  private static final OmsiVersionInfo omsiVersion = OmsiVersionInfo.instance();

  _AlarmIRPOperations delegate;

  private static final Method get_alarm_listMethod = omsiVersion.getMethod(
    AlarmIRPOperationsAdapter.alarmIRPOperationsClass != null ? AlarmIRPOperationsAdapter.alarmIRPOperationsClass : (alarmIRPOperationsClass = loadClass("org.threegppsa5.AlarmIRPSystem._AlarmIRPOperations")),
    "get_alarm_list",
    new Class[] {
      AlarmIRPOperationsAdapter.stringClass != null ? AlarmIRPOperationsAdapter.stringClass : (stringClass = loadClass("java.lang.String")),
      AlarmIRPOperationsAdapter.booleanHolderClass != null ? AlarmIRPOperationsAdapter.booleanHolderClass : (booleanHolderClass = loadClass("org.omg.CORBA.BooleanHolder")),
      AlarmIRPOperationsAdapter.alarmInformationIteratorHolderClass != null ? AlarmIRPOperationsAdapter.alarmInformationIteratorHolderClass : (alarmInformationIteratorHolderClass = loadClass("org.threegppsa5.AlarmIRPSystem.AlarmInformationIteratorHolder")),
    }
  );
  static Class alarmIRPOperationsClass;
  static Class stringClass;
  static Class booleanHolderClass;
  static Class alarmInformationIteratorHolderClass;

  public AlarmIRPOperationsAdapter(final _AlarmIRPOperations delegate) {
    this.delegate = delegate;
  }

  public static void runStaticConstructor() {}

  public StructuredEventAdapter[] get_alarm_list(final String filter, final BooleanHolder more, final AlarmInformationIteratorHolder iterator_holder) throws UserException {
    return StructuredEventAdapter.valueOf((Object[])omsiVersion.invokeUE(get_alarm_listMethod, delegate, new Object[] {filter, more, iterator_holder}));
  }

  // Loads a class by name; a missing class is reported as NoClassDefFoundError.
  static Class loadClass(final String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
