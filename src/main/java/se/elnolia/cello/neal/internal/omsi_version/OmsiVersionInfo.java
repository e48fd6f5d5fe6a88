/*
 * Singleton that resolves, through the inherited getClass, the OMSI classes whose names differ
 * between jar variants and exposes them as final fields. Other classes here build adapter type
 * info from these fields. It also registers the known adapters with OmsiAndAdapterTypeRepository
 * and invokes OMSI methods reflectively, passing on their exceptions unwrapped. The single
 * instance is created lazily under the class lock on the first call to instance().
 */
package se.elnolia.cello.neal.internal.omsi_version;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.omg.CORBA.UserException;

import se.elnolia.cello.neal.JarVersionError;
import se.elnolia.cello.neal.NealRuntimeException;
import se.elnolia.cello.neal.internal.JarVersionInfo;

/**
 * Classes with known differences between the OMSI IDL/Jar variants
 */
public class OmsiVersionInfo extends JarVersionInfo {

  private static final String GUESSED_JAR_NAME = "omsi.jar or oms.jar";

  private static final String nameConfigurationExtended
      = "ConfigExtended.ConfigurationExtended";

  /**
   * Set once by instance() and then returned unchanged to every later caller.
   */
  private static OmsiVersionInfo theOmsiVersionInfo;

  public synchronized static OmsiVersionInfo instance()
  {
    if (theOmsiVersionInfo == null) {
      theOmsiVersionInfo = new OmsiVersionInfo();
    }
    return theOmsiVersionInfo;
  }

  /**
   * The super constructor returns before field initializers run, so each getClass lookup can use
   * the class loader handed to it; when two names are given, each is a candidate name for the same
   * class.
   */
  public final Class classAttributeSeqHolder
    = getClass("BasicConfig.AttributeSeqHolder"
               ,"BasicConfig.NameValueSeqHolder");
  public final Class classParameterSeqHolder
    = getClass("BasicConfig.ParameterSeqHolder"
               ,"BasicConfig.NameValueSeqHolder");
  public final Class classProperty
    = getClass("CosNotification.Property"
               ,"org.omg.CosNotification.Property");
  public final Class classStructuredEvent
    = getClass("CosNotification.StructuredEvent"
               ,"org.omg.CosNotification.StructuredEvent");
  public final Class classEventBatchHelper
    = getClass("CosNotification.EventBatchHelper"
               ,"org.omg.CosNotification.EventBatchHelper");
  public final Class classFixedEventHeader
    = getClass("CosNotification.FixedEventHeader"
               ,"org.omg.CosNotification.FixedEventHeader");
  public final Class classEventHeader
    = getClass("CosNotification.EventHeader"
               ,"org.omg.CosNotification.EventHeader");
  public final Class classEventType
    = getClass("CosNotification.EventType"
               ,"org.omg.CosNotification.EventType");
  public final Class classEventTypeSeqHelper
    = getClass("CosNotification.EventTypeSeqHelper"
               ,"org.omg.CosNotification.EventTypeSeqHelper");
  public final Class classInvalidEventType
    = getClass("CosNotifyComm.InvalidEventType"
               ,"org.omg.CosNotifyComm.InvalidEventType");
  public final Class classSequencePushConsumer
    = getClass("CosNotifyComm.SequencePushConsumer"
               ,"org.omg.CosNotifyComm.SequencePushConsumer");
  public final Class classSequencePushConsumerHelper
    = getClass("CosNotifyComm.SequencePushConsumerHelper"
               ,"org.omg.CosNotifyComm.SequencePushConsumerHelper");
  public final Class classSequencePushConsumerOperations
    = getClass("CosNotifyComm.SequencePushConsumerOperations"
               ,"org.omg.CosNotifyComm.SequencePushConsumerOperations");
  public final Class classSequencePushConsumerPOATie
    = getClass("CosNotifyComm.SequencePushConsumerPOATie"
               ,"org.omg.CosNotifyComm.SequencePushConsumerPOATie");
  public final Class classUtcT
    = getClass("TimeBase.UtcT"
               ,"org.omg.TimeBase.UtcT");
  public final Class classUtcTHelper
    = getClass("TimeBase.UtcTHelper"
               ,"org.omg.TimeBase.UtcTHelper");
  /**
   * These lookups pass only a single candidate name.
   */
  public final Class classSchedule
    = getClass("PerformanceIRPConstDefs.Schedule");
	public final Class interface_AlarmIRPOperations
    = getClass("org.threegppsa5.AlarmIRPSystem._AlarmIRPOperations");

  private OmsiVersionInfo() {

    // The context class loader of whichever thread first calls instance() is the one handed to the
    // super constructor.
    super(GUESSED_JAR_NAME,nameConfigurationExtended,
          Thread.currentThread().getContextClassLoader());
  }

  /**
   * OmsiAndAdapterTypeRepository.instance() calls this right after creating the repository;
   * reading each adapter's typeInfo initializes that class, whose OmsiAndAdapterTypeInfo
   * constructor calls instance() again, and that call returns the already stored singleton.
   */
  public void registerKnownAdapters(OmsiAndAdapterTypeRepository repository) {

    repository.register(EventHeaderAdapter.typeInfo);
    repository.register(EventTypeAdapter.typeInfo);
    repository.register(FixedEventHeaderAdapter.typeInfo);
    repository.register(PropertyAdapter.typeInfo);
    repository.register(StructuredEventAdapter.typeInfo);
    repository.register(UtcTAdapter.typeInfo);
    repository.register(SheduleAdapter.typeInfo);
    repository.register(AttributeSeqHolderAdapter.typeInfo);
    repository.register(ParameterSeqHolderAdapter.typeInfo);
    // These four adapters are only initialized through runStaticConstructor; they are not
    // registered with the repository here.
    AlarmIRPOperationsAdapter.runStaticConstructor();
    ConfigurationExtendedAdapter.runStaticConstructor();
    SequencePushConsumerPOATieAdapter.runStaticConstructor();
    UtcTHelperAdapter.runStaticConstructor();
	}

  /**
   * Invoke a method on OMSI object and translate the InvocationTargetException
   * into either a RuntimeException or the card's UserException. This method is
   * required, due to that Class OMSI classes are definded from two different
   * OMSI jars.
   */
  public Object invokeUE(Method method, Object callee, Object[] paramters)
    throws UserException
  {
    try {
      // Unchecked causes and UserException are rethrown as they are, and any other checked cause
      // is wrapped in NealRuntimeException.
      return method.invoke(callee, paramters);
    }
    catch (InvocationTargetException ite) {
			Throwable cause = ite.getTargetException();
      if (cause instanceof UserException) {
        throw (UserException)cause;
      }
      else if (cause instanceof RuntimeException) {
        throw (RuntimeException)cause;
      }
      else if (cause instanceof Error) {
        throw (Error)cause;
      }
      else {
        throw new NealRuntimeException("Failed invoking "+method.getName()
                                       ,ite.getTargetException());
      }
    }
    catch (Exception e) {
      // Covers only failures of invoke itself, such as IllegalAccessException or
      // IllegalArgumentException; exceptions thrown from the handler above are not caught by this
      // sibling clause.
      throw new JarVersionError(null
        ,"INTERNAL, OMSI JAR VERSION RELLATED ERROR when invoking method "
                                +method.getName()
                                ,e
          );
    }
  }

  public boolean isOmsiGeneratedByJacOrb() {
    // True only when classAttributeSeqHolder was resolved to BasicConfig.NameValueSeqHolder, the
    // second of its two candidate names.
    return classAttributeSeqHolder.getName().equals(
        "BasicConfig.NameValueSeqHolder"
        );
  }

  public boolean isJarOnClasspath() {
    return getRequiredClass() != null;
  }

  public String getJarVersion() {
    return null;
  }

}
