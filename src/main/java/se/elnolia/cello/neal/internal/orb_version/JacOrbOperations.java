package se.elnolia.cello.neal.internal.orb_version;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.omg.CORBA.ORB;

/**
 * The OrbOperations used when JacORB is detected.
 */
public class JacOrbOperations implements OrbOperations {
  private ORB orb;

  public JacOrbOperations(ORB orb) {

    this.orb = orb;

  }

  /**
   * Parses the IOR through reflection into JacORB's ParsedIOR, so this class needs no compile-time
   * JacORB classes; each call parses the IOR anew.
   */
  private Object getEfectiveProfile(String ior) {

    // new ParsedIOR(orb, ior).getEffectiveProfile(), called reflectively
    Object pIOR = versionInfo.newInstance(parsedIORConstructor, new Object[]{orb, ior});

    return versionInfo.invoke(getEffectiveProfileMethod, pIOR, null);
  }

  /**
   * Get the host from a Servant referenced by the specified CORBA object.
   * 
   * @param o The CORBA object referencing the servant.
   * @return Returns the host or <code>null</code> if this information is not obtainable.
   */
  public String getHostname(org.omg.CORBA.Object o) {

    // Converting to the stringified IOR lets both getHostname overloads share one parsing path.
    return getHostname(orb.object_to_string(o));
  }

  /**
   * Get the host from Servant referenced by the specified IOR.
   * 
   * @param ior The IOR referencing the Servant.
   * @return Returns the host or <code>null</code> if this information is not obtainable.
   */
  public String getHostname(String ior) {

    Object profile = getEfectiveProfile(ior);
    // IIOPProfile.getAddress().getHostname(), called reflectively
    Object address = versionInfo.invoke(getAddressMethod, profile, null);
    String host = (String) versionInfo.invoke(getHostnameMethod, address, null);

    return host;
  }

  /**
   * Checks if the Servant referenced by the CORBA object has a secure connection.
   * 
   * @param o The CORBA object referencing the servant.
   * @return Returns TRUE if the Servant has a secure connection,
   *         FALSE if the Servant has as unsecure connection.
   */
  public Boolean isSecure(org.omg.CORBA.Object o) {

    Object profile = getEfectiveProfile(orb.object_to_string(o));

    // IIOPProfile.getSSLPort() is -1 when no SSL port is present
    int sslPort = ((Integer) versionInfo.invoke(getSSLPortMethod, profile, null)).intValue();
    // Any port other than -1 counts as secure, including 0.
    boolean isSsl = sslPort != -1;

    return new Boolean(isSsl);
  }

  /**
   * Must stay above the reflective members below: static initialisers run in textual order and
   * each one reads versionInfo.
   */
  private static final JacOrbVersionInfo versionInfo = JacOrbVersionInfo.instance();

  private final static Constructor parsedIORConstructor = versionInfo.getConstructor(versionInfo.classParsedIOR, new Class[]{
    versionInfo.classORB,
    String.class
  });

  private final static Method getEffectiveProfileMethod = versionInfo.getMethod(versionInfo.classParsedIOR, "getEffectiveProfile", null);

  private final static Method getAddressMethod = versionInfo.getMethod(versionInfo.classIIOPProfile, "getAddress", null);

  private final static Method getHostnameMethod = versionInfo.getMethod(versionInfo.classIIOPAddress, "getHostname", null);

  private final static Method getSSLPortMethod = versionInfo.getMethod(versionInfo.classIIOPProfile, "getSSLPort", null);
}
