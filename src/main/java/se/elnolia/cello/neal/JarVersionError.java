package se.elnolia.cello.neal;

import se.elnolia.cello.neal.internal.JarVersionInfo;
import se.elnolia.cello.neal.internal.jvm_version.NealError;

/**
 * Error to signal when a Neal jar file is not of
 * a supported version.
 */
public class JarVersionError
    extends NealError
{
    /******** Methods **************************************************************/

    /**
     * Create error providing information about the mismatch.
     */
    public
    JarVersionError(JarVersionInfo expected, String textualInfo, Throwable cause)
    {
        super(combine(expected, textualInfo), cause);
    }

    /**
     * Create error providing information about the mismatch.
     */
    public
    JarVersionError(JarVersionInfo expected, String textualInfo)
    {
        super(combine(expected, textualInfo));
    }

    /**
     * Create error matching on expected jar version as only known fact.
     */
    public
    JarVersionError(JarVersionInfo expected, Throwable cause)
    {
        // A null cause gives null text, so the message is only the header.
        this(expected, cause==null ? null : cause.toString(), cause);
    }

    /**
     * Combine the data in an error string.
     */
    static String
    combine(JarVersionInfo expected, String textualInfo)
    {
        // Without an expected version, the text is used as it is, possibly null.
        if (expected == null)
        {
            return textualInfo;
        }
        else
        {
            String header = "Incompatible version of "+expected+"?";
            if (textualInfo == null)
            {
                return header;
            }
            else
            {
                // Example: "Incompatible version of X?\n   detail", where X is the expected
                // version's toString.
                return header+"\n   "+textualInfo;
            }
        }
    }
}
