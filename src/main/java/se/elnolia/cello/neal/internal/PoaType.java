package se.elnolia.cello.neal.internal;

/**
 * Immutable pair of a security flag and a vendor code.
 */
public class PoaType {

    /**
     * Indicate if the POA uses cSP or TLS.
     */
    public final boolean isSecure;

    /**
     * Currently JacOrb or VisiBroker
     */
    public final int vendor;
    public static final int UNDEFINED_VENDOR = 0;
    public static final int JACORB           = 1;
    public static final int VISIBROKER       = 2;

    /**
     * Constructs a POA Type with undefined vendor.
     *
     * @param isSecure true if cSP/TLS POA.
     */
    public PoaType (boolean isSecure) {
        this.isSecure = isSecure;
        this.vendor = UNDEFINED_VENDOR;
    }
    
    /**
     * Constructs a POA Type.
     *
     * @param isSecure true if cSP/TLS POA.
     * @param vendor JACORB or VISIBROKER
     */
    public PoaType (boolean isSecure, int vendor) {
        this.isSecure = isSecure;
        // The vendor code is not checked here. Any code other than the three constants prints as
        // "(?? Unexpected Vendor)".
        this.vendor = vendor;
    }

    /**
     * Gets a string indicating if the POA is a cSP POA or not.
     *
     * @return Secure or Not Secure - POA type
     */
    public String getIsSecure() {
        return isSecure?"Secure":"Not Secure"; 
    }

    /**
     * Gets a string indicating the POA vendor.
     *
     * @return component Vendor as a string
     */
    public String getVendor() {
        switch (vendor) {
        case UNDEFINED_VENDOR : return "(Undefined Vendor)";
        case JACORB           : return "JacORB";
        case VISIBROKER       : return "VisiBroker";
        } // switch
        return "(?? Unexpected Vendor)";
    }

    /**
     * Gets a string representation of the POA Type, consisting of 
     * vendor and security level
     *
     * @return POA Type as a string, e.g. "Secure VisiBroker", 
     */
    public String toString() {
        // An undefined vendor leaves out the name entirely. For example: "Not Secure" for an
        // undefined vendor, "Secure JacORB" for a secure JacORB POA.
        return getIsSecure()+(vendor==UNDEFINED_VENDOR?"":" "+getVendor());
    }


} // class PoaType
