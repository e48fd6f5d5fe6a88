/*
 * Wraps a ConfigurationExtended service and calls two of its operations reflectively, because
 * their holder parameters are OMSI classes that differ per version. Each call converts the
 * caller's NameValueSeqHolder to the OMSI holder and invokes the looked-up Method. It then copies
 * the holder's value back so the caller sees what the service wrote.
 */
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
    // The service fills the OMSI holder, not nvSeqHolder, so the value must be read back after the
    // call; skipping that last step leaves the caller's holder unchanged.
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

  /**
   * Must stay above getAttrsMethod, because static fields initialize in text order and the lookup
   * below reads this value.
   */
  private static final Class AttributeSeqHolder_class = AttributeSeqHolderAdapter.omsiClass();


  /**
   * Has to precede the Method fields, which call it during class initialization; declared later,
   * it would still be null at that point.
   */
  private static final OmsiVersionInfo omsiVersion = OmsiVersionInfo.instance();

  private static final Method getAttrsMethod = omsiVersion.getMethod(
    ConfigurationExtended.class,
    "basic_get_MO_attributes",
    new Class[] {
      MOidpair.class,
      String[].class,
      AttributeSeqHolder_class,
      Session.class,
    }
  );

  private static final Method actionMethod = omsiVersion.getMethod(
    ConfigurationExtended.class,
    "action",
    new Class[] {
      MOidpair.class,
      String.class,
      ParameterSeqHolderAdapter.omsiClass(),
      Session.class,
    }
  );

  public static void runStaticConstructor() {}
}
