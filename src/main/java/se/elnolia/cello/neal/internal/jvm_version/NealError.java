/*
 * An Error that keeps its cause on any runtime. At class load it looks up Throwable.initCause
 * reflectively and, when found, calls it so that the standard getCause and stack printing work. It
 * also stores the cause in its own field. When initCause is absent, both printStackTrace overloads
 * print this error and then "Caused by: " with the cause's trace.
 */
package se.elnolia.cello.neal.internal.jvm_version;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;

/**
 * Error carrying a cause, which it prints itself when
 * Throwable.initCause is not available.
 */
public class NealError extends java.lang.Error {

    /**
     * Stays null when the runtime's Throwable has no initCause, which switches on the manual cause
     * printing below.
     */
    private final static Method initCauseMethod;
    private Throwable causingException;
    private static Method getInitCauseMethod() {
        try {
            Class c = Throwable.class;
            Method m = c.getDeclaredMethod("initCause",
                    new Class[] { Throwable.class } );
            return m;
        } catch (Throwable t) { 
            return null;
        }
    }

    private void tryInitCause(Throwable cause) {
        if ( initCauseMethod == null ) {
            return;
        }
        try {
            // Any failure is ignored; the cause is still kept in causingException.
            initCauseMethod.invoke(this, cause);
        } catch (Throwable t) { }
    }

    static {
        initCauseMethod = getInitCauseMethod();
    }

    public NealError( String s,  Throwable causingException ) {
        super( s );
        tryInitCause( causingException );
        this.causingException = causingException;
    }

    public NealError( Throwable causingException ) {
        // The message is the cause's toString, or null when there is no cause.
        this( causingException == null ? null : causingException.toString(), causingException);
    }

    public NealError( String s ) {
        super( s );
    }

    public NealError() {
    }

    public Throwable getCause() {
        return causingException;
    }

    public void printStackTrace(PrintStream s) {
        synchronized (s) {
            // With initCause present, the superclass output already includes the cause, so the
            // cause is printed by hand only when initCause is absent.
            if ( causingException != null && initCauseMethod == null ) {
                s.println(this);
                s.print("Caused by: ");
                causingException.printStackTrace(s);
            } else {
                super.printStackTrace( s );
            }
        }
    }

    public void printStackTrace(PrintWriter s) {
        synchronized (s) {
            if ( causingException != null && initCauseMethod == null ) {
                s.println(this);
                s.print("Caused by: ");
                causingException.printStackTrace(s);
            } else {
                super.printStackTrace( s );
            }
        }
    }

}
