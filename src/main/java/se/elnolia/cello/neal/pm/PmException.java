package se.elnolia.cello.neal.pm;

import org.omg.CORBA.UserException;

import se.elnolia.cello.neal.CppOamException;

/**
 * Wrapper class for PM generated IRP exceptions
 * 
 */
public class PmException extends CppOamException {
    /**
     * Lets the PM service rethrow IRP user exceptions without declaring them.
     */
    public PmException(UserException e) {
        super(e);
    }

    public PmException(String msg) {
        super(msg);
    }
}
