package se.elnolia.cello.neal.internal.omsi_version;

import BasicConfig.MOidpair;
import BasicConfig.NameValueSeqHolder;
import BasicConfig.Session;

import ConfigExtended.ConfigurationExtended;

import java.lang.reflect.Method;

import org.omg.CORBA.Any;
import org.omg.CORBA.UserException;

/**
 * A wrapper for the OMSI class ConfigExtended::ConfigurationExtended.
 *
 */
public class ConfigurationExtendedAdapter
{
  private ConfigurationExtended confServ;


  public ConfigurationExtendedAdapter(final ConfigurationExtended confServ)
  {
    this.confServ = confServ;
  }


  public void
  basic_get_MO_attributes(final MOidpair moId,
                          final String[] attrNames,
                          final NameValueSeqHolder nvSeqHolder,
                          final Session session) throws UserException
  {
    Object omsiHolder = AttributeSeqHolderAdapter.asOmsi(nvSeqHolder);
    omsiVersion.invokeUE(getAttrsMethod, confServ, new Object[] {moId, attrNames, omsiHolder, session});
    nvSeqHolder.value = AttributeSeqHolderAdapter.valueOf(omsiHolder).value;
  }

  public Any
  action(final MOidpair moId,
         final String actionName,
         final NameValueSeqHolder anyValueSeqHolder,
         final Session session) throws UserException
  {
    Object omsiHolder = ParameterSeqHolderAdapter.asOmsi(anyValueSeqHolder);
    Any any = (Any)omsiVersion.invokeUE(actionMethod, confServ, new Object[] {moId, actionName, omsiHolder, session});
    anyValueSeqHolder.value = ParameterSeqHolderAdapter.valueOf(omsiHolder).value;
    return any;
  }

  private static final Class AttributeSeqHolder_class = AttributeSeqHolderAdapter.omsiClass();


  private static final OmsiVersionInfo omsiVersion = OmsiVersionInfo.instance();

  private static final Method getAttrsMethod = omsiVersion.getMethod(
    ConfigurationExtendedAdapter.configurationExtendedClass != null ? ConfigurationExtendedAdapter.configurationExtendedClass : (configurationExtendedClass = loadClass("ConfigExtended.ConfigurationExtended")),
    "basic_get_MO_attributes",
    new Class[] {
      ConfigurationExtendedAdapter.moIdpairClass != null ? ConfigurationExtendedAdapter.moIdpairClass : (moIdpairClass = loadClass("BasicConfig.MOidpair")),
      ConfigurationExtendedAdapter.stringArrayClass != null ? ConfigurationExtendedAdapter.stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;")),
      AttributeSeqHolder_class,
      ConfigurationExtendedAdapter.sessionClass != null ? ConfigurationExtendedAdapter.sessionClass : (sessionClass = loadClass("BasicConfig.Session")),
    }
  );

  private static final Method actionMethod = omsiVersion.getMethod(
    ConfigurationExtendedAdapter.configurationExtendedClass != null ? ConfigurationExtendedAdapter.configurationExtendedClass : (configurationExtendedClass = loadClass("ConfigExtended.ConfigurationExtended")),
    "action",
    new Class[] {
      ConfigurationExtendedAdapter.moIdpairClass != null ? ConfigurationExtendedAdapter.moIdpairClass : (moIdpairClass = loadClass("BasicConfig.MOidpair")),
      ConfigurationExtendedAdapter.stringClass != null ? ConfigurationExtendedAdapter.stringClass : (stringClass = loadClass("java.lang.String")),
      ParameterSeqHolderAdapter.omsiClass(),
      ConfigurationExtendedAdapter.sessionClass != null ? ConfigurationExtendedAdapter.sessionClass : (sessionClass = loadClass("BasicConfig.Session")),
    }
  );

  static Class configurationExtendedClass;
  static Class moIdpairClass;
  static Class stringArrayClass;
  static Class sessionClass;
  static Class stringClass;


  public static void runStaticConstructor() {}

  // Loads a class by name; a missing class is reported as NoClassDefFoundError.
  static Class loadClass(final String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
