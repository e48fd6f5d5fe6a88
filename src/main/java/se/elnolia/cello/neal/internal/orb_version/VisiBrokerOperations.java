package se.elnolia.cello.neal.internal.orb_version;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.omg.CORBA.ORB;

import se.elnolia.cello.neal.internal.NealLog;

/**
 * The class VisiBrokerOperations implements the OrbOperations
 * specific to VisiBroker.
 */
public class VisiBrokerOperations implements OrbOperations {
	private ORB orb;
	
	/**
	 * The secure component tag identifier.
	 */
	private final static int TAG_SSL_SEC_TRANS =  20;


	public VisiBrokerOperations(ORB orb){
		this.orb = orb;
	}
	
	/**
	 * Resolves the IOR to an object and reads its VisiBroker IOR value by reflection. An empty
	 * profiles array throws at index 0, and the callers turn that into null.
	 */
	private Object getEfectiveProfile(String ior){
		org.omg.CORBA.Object o = orb.string_to_object(ior);
		Object iORValue = versionInfo.invoke(_ior_valueMethod, o, null); 
		Object[] profiles = (Object[])versionInfo.getFieldValue(profilesField, iORValue);
		Object profile = profiles[0]; // the first profile is used
		return profile;
	}
	
	/**
	 * Get the host from a Servant referenced by the specified CORBA object.
	 *
	 * @param o The CORBA object referencing the servant.
	 * @return Returns the host or <code>null</code> if this information is not obtainable.
	 */
	public String getHostname(org.omg.CORBA.Object o){
		return getHostname(orb.object_to_string(o));
	}
	
	/**
	 * Get the host from Servant referenced by the specified IOR.
	 *
	 * @param ior The IOR referencing the Servant.
	 * @return Returns the host or <code>null</code> if this information is not obtainable.
	 */
	public String getHostname( String ior){
		// Any reflective failure is logged and turned into null, the "not obtainable" answer of
		// the interface.
		try {
			Object profile = getEfectiveProfile(ior);
			String host = (String)versionInfo.getFieldValue(hostField, profile);
			return host;

		} catch (Exception e){
		    NealLog.warning("Failed extracting hostname from effective IOR Profile\n   using "+versionInfo.toString(), e);
		    return null;
		}
	}
	
	/**
	 * Checks if the Servant referenced by the CORBA object has a secure connection.
	 * If the VisiBroker component class is not available, <code>null</code> is returned.
     * 
	 * @param obj The CORBA object referencing the servant.
	 * @return Returns TRUE if the Servant has a secure connection,
	 *         FALSE if the Servant has as unsecure connection 
	 *         or <code>null</code> if the information is not obtainable.
	 */
	public Boolean isSecure(org.omg.CORBA.Object obj){
		// Without the component class the tag method can't be resolved, so no lookup is attempted.
		if(versionInfo.classComponentValue == null)
			return null; // Can't determine secure State so return NULL

		try {
			String ior = orb.object_to_string(obj);
	
			Object profile = getEfectiveProfile(ior);
			Object[] components = (Object[])versionInfo.getFieldValue(componentsField, profile);
		    
			// With no components there is no tag to inspect, so the answer is unknown rather than
			// FALSE.
			if(components == null || components.length == 0)
				return null; // Can't determine secure State so return NULL
				
			boolean secure = false;

			// Is the IOR secure?
			for( int i=0; i < components.length; i++){
			    NealLog.fine("components["+i+"].toString(): "+components[i].toString());
				// The first component with tag 20 decides; all other tags are ignored.
				int tag = ((Integer)versionInfo.invoke(tagMethod, components[i], null)).intValue();

				if (TAG_SSL_SEC_TRANS == tag){
					secure = true;
					NealLog.fine("Tag indicates secure reference: "+tag);
					break;
				}
			}

			return secure ? Boolean.TRUE : Boolean.FALSE;
		} catch (Exception e){
		    NealLog.warning("Failed extracting CorbaSecurityState from Effective IOR Profile\n   using "+versionInfo.toString(), e);
			return null;
		}
	}
	
	/**
	 * Must stay above the reflective fields: static initialisers run in textual order and each one
	 * reads versionInfo.
	 */
	private final static VisiBrokerVersionInfo versionInfo = VisiBrokerVersionInfo.instance();

	private final static Method _ior_valueMethod = versionInfo.getMethod(versionInfo.classObjectImpl, "_ior_value", null);

	private final static Field profilesField = versionInfo.getField(versionInfo.classIORValue, "profiles");

	private final static Field hostField = versionInfo.getField(versionInfo.classProfileImpl, "host");

	private final static Field componentsField = versionInfo.getField(versionInfo.classProfileImpl, "components");

	private final static Method tagMethod = versionInfo.getMethod(versionInfo.classComponentValue, "tag", null);
}
