package se.elnolia.cello.neal;

import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.fm.FmService;
import se.elnolia.cello.neal.pi.PiService;
import se.elnolia.cello.neal.pm.PmService;

/**
 * A node reached over an OAM connection, with accessors for its FM, PM, CM and PI services. init
 * must run before use and free does the clean up, per the contracts below.
 */
public interface Node  extends Comparable {
	
	/**
     * The init method that must do all initialization of the class instance.
     */
	void init();
	
	/**
	 * The free method that must perform necessary clean up of the class instance.
     */
	void free();
	
	/**
	 * @return Returns if the OAM connection is secure.
	 */
	boolean isSecure();

	/**
	 * @return A reference to the FmService
	 */
	FmService getFmService();

	/**
	 * @return A reference to the PmService
	 */
	PmService getPmService();

	/**
	 * @return A reference to the CmService
	 */
	
	CmService getCmService();

	/**
	 * @return A reference to the PiService
	 */

	PiService getPiService();
	
	/**
	 * Add a listener to connection changes
	 * @param l A ConnectionListener
	 */	
	
	void addConnectionListener(NodeConnectionListener l);

	/**
	 * Remove a listener to connection changes
	 * @param l A ConnectionListener
	 */
	
	void removeConnectionListener(NodeConnectionListener l);
	
	/**
     * Standard equals method.
     * @param other the other object to compare with.
     */
    boolean equals(Object other);

    /**
     * Standard hashcode method.
     * @return the object hashcode.
     */
    int hashCode();

    /**
     * Compare the node object to another.
     * @param other the object to compare with.
     */
    int compareTo(Object other);
}
