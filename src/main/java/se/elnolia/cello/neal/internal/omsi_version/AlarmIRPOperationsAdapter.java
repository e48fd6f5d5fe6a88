/*
 * Wraps an alarm-list operations object and calls its get_alarm_list through a Method looked up
 * once via the shared version info, so the call is bound reflectively rather than at compile time.
 * The array the call returns is converted to StructuredEventAdapter instances.
 */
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
    _AlarmIRPOperations.class,
    "get_alarm_list",
    new Class[] {
      String.class,
      BooleanHolder.class,
      AlarmInformationIteratorHolder.class,
    }
  );

  public AlarmIRPOperationsAdapter(final _AlarmIRPOperations delegate) {
    this.delegate = delegate;
  }

  /**
   * Its body is empty; calling it forces class initialization, so the static Method lookup runs at
   * that point instead of at first use.
   */
  public static void runStaticConstructor() {}

  public StructuredEventAdapter[] get_alarm_list(final String filter, final BooleanHolder more, final AlarmInformationIteratorHolder iterator_holder) throws UserException {
    return StructuredEventAdapter.valueOf((Object[])omsiVersion.invokeUE(get_alarm_listMethod, delegate, new Object[] {filter, more, iterator_holder}));
  }
}
