package se.elnolia.cello.neal;

/**
 * This class contains constants to describe the security state of a node.
 */
public class NodeSecurityState {
    /**
     * A constant indicating that the security state is not known.
     */
    public static final int SECURITY_NOT_KNOWN = 0;
    /**
     * A constant indicating that the security state is off.
     */
    public static final int SECURITY_OFF = 1;
    /**
     * A constant indicating that the security state is on.
     */
    public static final int SECURITY_ON = 2;
}
