/*
 * Servant that takes CORBA requests for a sequence push consumer and forwards them to an adapter
 * delegate. _invoke looks the operation name up in a static table, reads each argument from the
 * request stream with a version-specific helper read method found by reflection, wraps the result
 * in adapter objects, calls the delegate and returns an empty reply. The static initializer fills
 * the table, looks up the three operations with matching parameter types on both the version's
 * operations interface and the adapter interface, and requires exactly three public methods on the
 * former. runStaticConstructor is empty; calling it only forces that initialization to run.
 */
package se.elnolia.cello.neal.internal.omsi_version;

import java.lang.reflect.Method;
import java.util.Dictionary;
import java.util.Hashtable;

import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ResponseHandler;

import se.elnolia.cello.neal.JarVersionError;

public class SequencePushConsumerPOATieAdapter extends org.omg.PortableServer.Servant implements InvokeHandler
{
  /**
   * Receives every dispatched call; set by the constructor.
   */
  SequencePushConsumerOperationsAdapter delegate;
  static OmsiVersionInfo omsiVersion           = OmsiVersionInfo.instance();
  /**
   * Resolved once at class initialization from the shared version info; the static initializer
   * uses it to check the operation names and their count.
   */
  static Class              classSequencePushConsumerOperations = omsiVersion.classSequencePushConsumerOperations;

  public SequencePushConsumerPOATieAdapter(SequencePushConsumerOperationsAdapter delegate)
  {
    this.delegate = delegate;
  }

  /**
   * _all_interfaces returns this same array on every call, whatever poa and objectId are.
   */
  private static String[] __ids = {
    "IDL:omg.org/CosNotifyComm/SequencePushConsumer:1.0",
    "IDL:omg.org/CosNotifyComm/NotifyPublish:1.0"
  };
  public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
  {
    return __ids;
  }

  public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream input, org.omg.CORBA.portable.ResponseHandler rh)
  {
    // Unknown names raise BAD_OPERATION before any argument is read from the stream.
    Integer opIds= (Integer)_methods.get(method);
    if(opIds==null)  throw new org.omg.CORBA.BAD_OPERATION();
    else  return _invoke(delegate, opIds.intValue(), input, rh);
  }

  /**
   * Operation IDs match the _M_ constants: 0 is push_structured_events, 1 is
   * disconnect_sequence_push_consumer, 2 is offer_change. All three return void, so each reply
   * carries no values. Any other ID falls through to BAD_OPERATION.
   */
  public static org.omg.CORBA.portable.OutputStream _invoke( SequencePushConsumerOperationsAdapter _o,
      int operationId,
      org.omg.CORBA.portable.InputStream _input,
      ResponseHandler _rh)
  {
    StructuredEventAdapter _arg0[];
    EventTypeAdapter _arg1[], _arg2[];
    switch( operationId) {
      case 0:
        _arg0 = readStructuredEvents(_input);
        _o.push_structured_events(_arg0);
        return _rh.createReply();
      case 1:
        _o.disconnect_sequence_push_consumer();
        return _rh.createReply();
      case 2:
        // The stream is read in order, so the added sequence must be read before the deleted one.
        // Swapping these two lines would pass the deleted types as added.
        _arg1= readEventTypes(_input);
        _arg2= readEventTypes(_input);
        _o.offer_change(_arg1, _arg2);
        return _rh.createReply();
    }
    throw new org.omg.CORBA.BAD_OPERATION();
  }

  /** Methods to deserialize parameters directly into the adapter. */
  private static StructuredEventAdapter[] readStructuredEvents( org.omg.CORBA.portable.InputStream _input) {
    // The helper read method is static, so it is invoked with a null target. Its result is cast to
    // Object[] and wrapped element by element into adapters.
    return StructuredEventAdapter.valueOf( ( Object[]) omsiVersion.invoke( readStructuredEventsMethod, null,
                new Object[]{ _input}));
  }
  private static EventTypeAdapter[] readEventTypes( org.omg.CORBA.portable.InputStream _input) {
    return EventTypeAdapter.valueOf( (Object[]) omsiVersion.invoke( readEventTypesMethod, null,
                new Object[]{ _input}));
  }

/**
 * Maps an operation name to its Integer ID; filled once in the static initializer and only read
 * afterwards.
 */
private static Dictionary _methods= new Hashtable();

    /** Serial IDs of the methods.*/
  private static final int _M_push_structured_events          = 0;
  private static final int _M_disconnect_sequence_push_consumer = 1;
  private static final int _M_offer_change                    = 2;
    /** Class objects and the reflect methods to omsi objects. */
  private static final Method readStructuredEventsMethod;
  private static final Method readEventTypesMethod;
  static {
      /** The string representation of names of the methods. */
    final String _Mn_push_structured_events = "push_structured_events";
    final String _Mn_disconnect_sequence_push_consumer = "disconnect_sequence_push_consumer";
    final String _Mn_offer_change           = "offer_change";
      /** The OMSI type and adapter type information. */
    final OmsiAndAdapterTypeInfo at = StructuredEventAdapter.typeInfo;
    final OmsiAndAdapterTypeInfo at1= EventTypeAdapter.typeInfo;

    _methods.put( _Mn_push_structured_events, new Integer( _M_push_structured_events));
    _methods.put( _Mn_disconnect_sequence_push_consumer, new Integer( _M_disconnect_sequence_push_consumer));
    _methods.put( _Mn_offer_change, new Integer( _M_offer_change));
    Class omsi= classSequencePushConsumerOperations;
    Class adapter= SequencePushConsumerOperationsAdapter.class;

    // The returned methods are discarded; these calls only look each operation up on both
    // interfaces.
    omsiVersion.getMethod(omsi, _Mn_push_structured_events,
        new Class[] { at.omsiArray });
    omsiVersion.getMethod(adapter, _Mn_push_structured_events,
        new Class[] { at.adapterArray });
    omsiVersion.getMethod(omsi, _Mn_disconnect_sequence_push_consumer,
        null);
    omsiVersion.getMethod(adapter, _Mn_disconnect_sequence_push_consumer,
        null);
    omsiVersion.getMethod(omsi, _Mn_offer_change,
        new Class[] { at1.omsiArray, at1.omsiArray });
    omsiVersion.getMethod(adapter, _Mn_offer_change,
        new Class[] { at1.adapterArray, at1.adapterArray });

    // getMethods on an interface also counts inherited public methods. A fourth operation would be
    // missing from the dispatch table, so any count other than three raises JarVersionError.
    Method[] ms= omsi.getMethods();
    if( ms.length != 3)
      throw new JarVersionError( omsiVersion, new StringBuffer().append( "The interface ").append( omsi.getName())
                .append( " doesn't contain the expected 3 methods, but ")
                .append( ms.length).append( "!").toString());

     /** XXHelper.read(...) methods. */
    readStructuredEventsMethod= omsiVersion.getMethod( omsiVersion
              . classEventBatchHelper, "read",
            new Class[]{ org.omg.CORBA.portable.InputStream.class
          } );
    readEventTypesMethod= omsiVersion.getMethod( omsiVersion
              . classEventTypeSeqHelper, "read",
            new Class[]{ org.omg.CORBA.portable.InputStream.class
          } );
  }
/**
 * Calling this static method forces class initialization, so the lookups and the count check run
 * at a chosen point.
 */
public static void runStaticConstructor() { ; }
}
