package se.elnolia.security.corba;

import java.util.Properties;

/**
 * Stand-in for the security product's (CSU) ORB initialisation: the ORB properties of the node's
 * JacORB. The security state is kept, but no secure transport is configured.
 */
public class ORBInit {

  /**
   * Returns the properties for the node's default ORB.
   */
  public static Properties getOrbProperties() {
    final Properties properties = new Properties();
    properties.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
    properties.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
    return properties;
  }

  /**
   * Returns the properties for the ORB of a named component.
   */
  public static Properties getOrbProperties(String component) {
    return getOrbProperties();
  }

  /**
   * Sets the CORBA security state, "ON" or "OFF". The stand-in configures no secure transport, so
   * the state changes no ORB property.
   */
  public static void setCorbaSecurityState(String state) {
  }
}
