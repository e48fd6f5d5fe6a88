/*
 * Gives reflective access to the static methods of the CSU ORBInit class, whichever of them the
 * loaded version has. Each method is looked up once when the single instance is built.
 * Construction fails unless at least one way to control the security state exists. Property
 * requests first set the security state, then read properties through the best method found.
 */
package se.elnolia.cello.neal.internal.csu_version;

import java.lang.reflect.Method;
import java.util.Properties;

import se.elnolia.cello.neal.JarVersionError;

/**
 * Reflective access to the CSU ORBInit class for getting ORB properties.
 */
public class ORBInitAdapter {

    private static ORBInitAdapter theSingleton;

    private final CsuVersionInfo versionInfo = CsuVersionInfo.instance();

    /**
     * These initializers run before the constructor body, so its check sees the lookup results; a
     * method missing from the loaded class is left null.
     */
    private final Method setCorbaSecurityStateMethod
            = versionInfo.tryGetMethod( versionInfo.classORBInit, "setCorbaSecurityState", new Class[] { String.class } );
    private final Method getOrbPropertiesMethod0
            = versionInfo.tryGetMethod( versionInfo.classORBInit, "getOrbProperties", new Class[0] );
    private final Method getOrbPropertiesMethod1
            = versionInfo.tryGetMethod( versionInfo.classORBInit, "getOrbProperties", new Class[] { String.class } );
    private final Method getORBMethod1
            = versionInfo.tryGetMethod( versionInfo.classORBInit, "getORB", new Class[] { String.class } );

    public static synchronized ORBInitAdapter instance() {
        if ( theSingleton == null ) {
            theSingleton = new ORBInitAdapter();
        }
        return theSingleton;
    }


    private ORBInitAdapter() {
        // A thrown JarVersionError leaves theSingleton null, so every later instance() call tries
        // construction again.
        if ( setCorbaSecurityStateMethod == null && getORBMethod1 == null ) {
            throw new JarVersionError( versionInfo, "Unrecognized version of CSU Class ORBInit, \n"
                + "  contains no known metod to control CorbaSecurityState!\n"
                + "  Expected one of ORBInit.setCorbaSecurityState(String) and ORBInit.getORB(String)!"
            );
        }
    }

    String componentName( boolean neal ) {
        // For example, true gives "neal_default_orb_component" and false gives "default".
        return neal ? "neal_default_orb_component" : "default";
    }

    void setCorbaSecurity( boolean sec ) {
        if ( setCorbaSecurityStateMethod == null ) {
            return;
        }
        // Invoked with a null target because setCorbaSecurityState is called as a static method;
        // true becomes "ON".
        versionInfo.invoke( setCorbaSecurityStateMethod, null, new Object[] { sec ? "ON" : "OFF" } );
    }


    /**
     * Get the properties for either the default ORB or the neal ORB.
     */
    public Properties getOrbProperties( boolean neal ) {
        // Sets the security state before reading properties, so they match the requested ORB. It
        // prefers the one-argument method, then the no-argument one, and otherwise returns an
        // empty Properties.
        setCorbaSecurity( neal );
        if ( getOrbPropertiesMethod1 != null ) {  // It is OK to have a null getOrbPropertiesMethod0
            return (Properties)versionInfo.invoke( getOrbPropertiesMethod1, null, new Object[] { componentName( neal ) } );
        } else if ( getOrbPropertiesMethod0 != null ) {
            return (Properties)versionInfo.invoke( getOrbPropertiesMethod0, null, null );
        } else {
            return new Properties();
        }
    }

}
