/*
 * Writes log messages to System.out, each with a level tag and a blank line before it, and drops
 * any message whose level constant is below the current threshold. The threshold can be changed at
 * run time. It also offers static helpers that turn a throwaway Throwable's printed stack into
 * text. getStackTrace returns the remaining frames under a header, and getCalledFrom returns a
 * single frame.
 */
package se.elnolia.cello.neal.internal;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import se.elnolia.cello.neal.NealLogger;

/**
 * A system.out implementation of NealLogger.
 */
public class SystemOutLogger implements NealLogger, NealLevel {
    /**
     * Threshold compared against each message's level constant; a message prints only when its
     * constant is not below this value.
     */
    int levelValue = ALL;

    public SystemOutLogger() {
        this(ALL);
    }

    public SystemOutLogger( int levelValue ) {
        this.levelValue = levelValue;
    }

    /**
     * Replaces the threshold and hands back the previous one, so a caller can restore it
     * afterwards.
     */
    public synchronized int setLevel( int levelValue ) {
        int oldValue = this.levelValue;
        this.levelValue = levelValue;
        return oldValue;
    }

    public synchronized int getLevel() {
        return levelValue;
    }

    /**
     * Prints a new Throwable's stack into a buffer, then strips its text up to and including the
     * first level newlines after the leading one, leaving the remaining frames, one per line.
     */
    private static StringBuffer getStackDump( int level ) {
        //First we trick an exception's printStackTrace to print
        //itself into a StringBuffer
        Throwable throwable = new Throwable() {
            // An empty toString makes the first printed line just a newline instead of a class
            // name.
            public String toString() {
                return ""; //Skip the exception line
            }
        };
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter( sw );
        throwable.printStackTrace( pw );
        pw.flush();
        String s = sw.getBuffer().toString();
        //Now we destroy the first lines to get at the real stack trace
        int p = 1; //Rid of the newline
        // Each pass skips one frame line; if the text runs out of newlines, cutting stops at the
        // last one found.
        for ( int i = 0; i < level; i++ ) {
            int newp = s.indexOf( '\n', p );
            if ( newp == -1 ) {
                break;
            }
            p = newp + 1;
        }
        sw.getBuffer().delete( 0, p );
        return sw.getBuffer();
    }

    public static String getStackTrace( int level ) {
        StringBuffer sb = getStackDump( level + 1 );
        // The added 1 also skips the frame of getStackTrace itself.
        sb.insert( 0, "\n   StackTrace:\n" );
        return sb.toString();
    }

    /**
     * Returns the single stack frame line at the given depth,
     * without its leading tab and "at ".
     */
    public static String getCalledFrom( int level ) {
        StringBuffer sb = getStackDump( level + 1 );
        // Keeps only the first remaining frame line.
        sb.delete( sb.toString().indexOf( '\n' ), sb.length() );
        // The four characters removed are the tab and "at " that printStackTrace puts before each
        // frame.
        sb.delete( 0, 4 );
        return sb.toString();
    }

    public void config(String msg) {
        // The check is strict, so a message whose level equals the threshold still prints.
        if ( CONFIG < levelValue ) {
            return;
        }
        System.out.println( "\nCONFIG : " + msg );
    }

    public void entering(String sourceClass, String sourceMethod, Object param) {
        // Both entering and exiting are logged at the FINER threshold.
        if ( FINER < levelValue ) {
            return;
        }
        System.out.println( "\nENTERING : " + sourceClass + '#' + sourceMethod
                + '(' + param + ')' );
    }

    public void entering(String sourceClass, String sourceMethod, Object[] params) {
        if ( FINER < levelValue ) {
            return;
        }
        // Arrays.asList makes the parameters print as a bracketed, comma-separated list.
        System.out.println( "\nENTERING : " + sourceClass + '#' + sourceMethod
                + '(' + Arrays.asList( params ) + ')' );
    }

    public void entering(String sourceClass, String sourceMethod) {
        if ( FINER < levelValue ) {
            return;
        }
        System.out.println( "\nENTERING : " + sourceClass + '#' + sourceMethod
                + "()" );
    }

    public void exiting(String sourceClass, String sourceMethod, Object result) {
        if ( FINER < levelValue ) {
            return;
        }
        System.out.println( "\nEXITING : " + sourceClass + '#' + sourceMethod
                + " : " + result );
    }

    public void exiting(String sourceClass, String sourceMethod) {
        if ( FINER < levelValue ) {
            return;
        }
        System.out.println( "\nEXITING : " + sourceClass + '#' + sourceMethod );
    }

    public void info(String msg) {
        if ( INFO < levelValue ) {
            return;
        }
        System.out.println( "\nINFO : " + msg );
    }

    public void severe(String msg) {
        if ( SEVERE < levelValue ) {
            return;
        }
        System.out.println( "\nSEVERE : " + msg );
    }

    public void warning(String msg) {
        if ( WARNING < levelValue ) {
            return;
        }
        System.out.println( "\nWARNING : " + msg );
    }

    public void fine(String msg) {
        if ( FINE < levelValue ) {
            return;
        }
        System.out.println( "\nFINE : " + msg );
    }

    public void finer(String msg) {
        if ( FINER < levelValue ) {
            return;
        }
        System.out.println( "\nFINER : " + msg );
    }

    public void finest(String msg) {
        if ( FINEST < levelValue ) {
            return;
        }
        System.out.println( "\nFINEST : " + msg );

    }
}
