package se.elnolia.cello.neal.cm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Equality, hashing and ordering all use only time. Two instances that differ only in inaccuracy
 * or tdf are equal.
 */
public class UtcTime implements Comparable {

    public final long time; // UTC 100 nanoseconds
    
    public final long inaccuracy;
    public final short tdf;

    private String asString = null;
    
    /* Milliseconds between the Gregorian epoch and the Unix epoch */
    private static final long GREGORIAN_EPOCH_MILLIS = 12219292800000l;
    
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    public UtcTime(long time, int inaccuracyLow, short inaccuracyHigh, short tdf) {
        this.time = time;
        // The low part is masked so that sign extension cannot overwrite the high bits. For
        // example, inaccuracyLow = -1 and inaccuracyHigh = 0 gives 0xFFFFFFFFL, not -1.
        this.inaccuracy = ((long)inaccuracyHigh << 32) | ((long)inaccuracyLow & 0x00000000ffffffffL);
        this.tdf = tdf;
    }

    /**
     * @return the UTC time as a java util Date instance.
     */
    public Date getDate() {
        // Dividing by 10000 turns 100-nanosecond units into milliseconds. Subtracting the epoch
        // offset then gives Unix-epoch milliseconds.
        return new Date(time/10000-GREGORIAN_EPOCH_MILLIS);
    }
    
    /**
     * @return a string representation of the UTC time as YYYY-MM-DD HH:MM:SS.
     */
    public synchronized String toString() {
        if (asString == null) {
            Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            cal.setTime(new Date(time/10000-GREGORIAN_EPOCH_MILLIS));
            // TIME_FORMAT is shared by all instances, and SimpleDateFormat is not thread-safe, so
            // its time zone is set and the format done under one lock.
            synchronized (TIME_FORMAT) {
                TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
                return TIME_FORMAT.format(cal.getTime());
            }
        } else {
            return asString;
        }
    }

    /**
     * Determines equality of UtcTimes based on the underlying long time.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UtcTime)) {
            return false;
        }
        UtcTime ut = (UtcTime) o;
        /* We only bother with the time, not the inaccuracy */
        return time == ut.time;
    }
    
    /**
     * The hash code of UtcTimes is based on the underlying long time.
     */
    public int hashCode() {
        // Equal times always give equal hashes.
        return (int)(time >> 13);
    }
    
    /**
     * Compare this time to another UtcTime instance based on the underlying long time.
     */
    public int compareTo(Object ut) {
        // Passing anything but a UtcTime throws ClassCastException.
        UtcTime they = (UtcTime) ut;
        if (time < they.time) {
            return -1;
        } else if (time > they.time) {
            return 1;
        }
        return 0;
    }
}
