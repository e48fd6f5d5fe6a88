package se.elnolia.cello.neal.internal.orb_version;

import org.omg.CORBA.ORB;

/**
 * This class is a dummy that is used when neither JacOrbOperations
 * nor VisiBrokerOperations are to be used.
 * Every query answers <code>null</code>.
 */
public class DummyOrbOperations implements OrbOperations
{

	/**
	 * Constructor matching the constructors
	 * of VisiBrokerOperations and JacOrbOperations. 
	 * @param orb 
	 */
	public DummyOrbOperations(ORB orb){}
	
	/**
	 * Callers get null from every query, the same "not obtainable" answer the VisiBroker
	 * implementation gives when a lookup fails.
	 */
	public String getHostname(org.omg.CORBA.Object o){return null;}
	public String getHostname(String ior){return null;}
	public Boolean isSecure(org.omg.CORBA.Object o){return null;}

}
