/*
 * Sets the audit identity on a CSU Current by looking up its setAIC(String) method through the
 * shared CsuVersionInfo and invoking it reflectively. Any failure is logged at finest and printed
 * to System.out rather than passed to the caller.
 */
package se.elnolia.cello.neal.internal.csu_version;

import java.lang.reflect.Method;

import se.elnolia.cello.neal.internal.NealLog;
import se.elnolia.security.corba.Current;

/**
 * Sets the audit identity on a CSU Current through reflection.
 */
public class CurrentAdapter {

    private static CurrentAdapter theSingleton;

    private final CsuVersionInfo versionInfo = CsuVersionInfo.instance();

    public static synchronized CurrentAdapter instance() {
        if ( theSingleton == null ) {
            theSingleton = new CurrentAdapter();
        }
        return theSingleton;
    }


    private CurrentAdapter() {
    }

    private final Method getSetAuditIdentityCurrentMethod() {
        // The method is looked up anew on every call rather than cached in a field.
        return versionInfo.getMethod( versionInfo.classCurrent, "setAIC", new Class[] { String.class } ); 
    }

    public void setAuditIdentityCurrentAdapter( Current current, String userId) {
        try {
            versionInfo.invoke( getSetAuditIdentityCurrentMethod(), current, new String[] { userId } );
            NealLog.finest("Auditidenty is set to: "+userId);
        } catch (Throwable t) {
            NealLog.finest("Failed to set auditidentity: ", t);
            System.out.println("Failed to set auditidentity: "+t);
        }
    }

}
