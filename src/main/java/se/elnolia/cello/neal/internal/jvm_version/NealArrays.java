package se.elnolia.cello.neal.internal.jvm_version;

import java.lang.reflect.Array;

/**
 * Formats arrays of objects and of primitives, as java.util.Arrays.toString
 * does on newer JVMs.
 */
public class NealArrays {

    /**
     * Returns "null" for null, "[e1, e2, ...]" for an array and
     * String.valueOf for any other object.
     */
    public static String toString(Object array) {
        if ( array == null || !array.getClass().isArray() ) {
            return String.valueOf( array );
        }
        StringBuffer sb = new StringBuffer( "[" );
        int length = Array.getLength( array );
        for ( int i = 0; i < length; i++ ) {
            if ( i > 0 ) {
                sb.append( ", " );
            }
            sb.append( toString( Array.get( array, i ) ) );
        }
        return sb.append( "]" ).toString();
    }

    private NealArrays() {
    }
}
