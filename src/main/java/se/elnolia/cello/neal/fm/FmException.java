package se.elnolia.cello.neal.fm;

import org.omg.CORBA.UserException;

import se.elnolia.cello.neal.CppOamException;

/**
 * This is runtime exception class that is used for cases when corba error occur
 * when using alarmIRP through the Alarm* interfaces.
 */
public class FmException extends CppOamException {

    /**
     * Lets the Alarm and FmService methods pass CORBA errors on without declaring them.
     */
    public FmException(UserException e) {
        super(e);
    }

    public FmException(String message) {
        super(message);
    }
  
}
