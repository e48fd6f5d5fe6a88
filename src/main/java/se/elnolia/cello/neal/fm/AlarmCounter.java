package se.elnolia.cello.neal.fm;

/**
 * An AlarmCounter holds count values for a set of perceived alarm
 * severities.
 * 
 */
public class AlarmCounter {
    private int _critical;
    private int _major;
    private int _minor;
    private int _warning;
    private int _indeterminate;
    private int _cleared;

    /**
     * Only subclasses and this package can create counters. There are no setters, so the counts
     * are fixed after construction. Values are stored unchecked, so negative counts pass through.
     */
    protected AlarmCounter(int critical, int major, int minor, int warning, 
            int indeterminate, int cleared) {
        this._critical = critical;
        this._major = major;
        this._minor = minor;
        this._warning = warning;
        this._indeterminate = indeterminate;
        this._cleared = cleared;
    }

    public String toString() {
        // The runtime class name is used, so subclasses print their own name. For example, counts
        // 1,0,2,0,0,3 give
        // "...AlarmCounter:Critical=1,Major=0,Minor=2,Warning=0,Indeterminate=0,Cleared=3".
        StringBuffer b = new StringBuffer(this.getClass().getName()+":");

        b.append("Critical="+getCriticalCount());
        b.append(",");
        b.append("Major="+getMajorCount());
        b.append(",");
        b.append("Minor="+getMinorCount());
        b.append(",");
        b.append("Warning="+getWarningCount());
        b.append(",");
        b.append("Indeterminate="+getIndeterminateCount());        
        b.append(",");
        b.append("Cleared="+getClearedCount());        
        
        return b.toString();
    }
    
    /**
     * Returns the value of Critical.
     * 
     * @return the value of Critical
     */
    public int getCriticalCount() {
        return this._critical;
    }

    /**
     * Returns the value of Major.
     * 
     * @return the value of Major
     */
    public int getMajorCount() {
        return this._major;
    }

    /**
     * Returns the value of Minor.
     * 
     * @return the value of Minor
     */
    public int getMinorCount() {
        return this._minor;
    }

    /**
     * Returns the value of Warning.
     * 
     * @return the value of Warning
     */
    public int getWarningCount() {
        return this._warning;
    }

    /**
     * Returns the value of Indeterminate.
     * 
     * @return the value of Indeterminate
     */
    public int getIndeterminateCount() {
        return this._indeterminate;
    }

    /**
     * Returns the value of Cleared.
     * 
     * @return the value of Cleared
     */
    public int getClearedCount() {
        return this._cleared;
    }

}
