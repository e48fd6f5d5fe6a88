/*
 * Declares host-name and SSL-security queries on CORBA references, implemented separately for
 * JacORB, VisiBroker and a dummy.
 */
package se.elnolia.cello.neal.internal.orb_version;

public interface OrbOperations {
	/**
	 * Boxed Boolean lets implementations answer null when security can't be determined.
	 */
	public Boolean isSecure(org.omg.CORBA.Object o);
	public String getHostname(org.omg.CORBA.Object o);
	public String getHostname(String ior);
}
