/*
 * Fixed set of extended FM event types, each with an int value, a tag and a name; fromTag maps a
 * tag back to its constant, and CelloFmService switches on the value to pick a consumer callback.
 */
package se.elnolia.cello.neal.fm;

import se.elnolia.cello.neal.util.NamedConstant;

public class ExtendedEventType extends NamedConstant {


    /**
     * Value 0 here, unlike the undefined value -1 in EventType; fromTag returns it for any tag it
     * does not list.
     */
    public static final ExtendedEventType FM_UNDEFINED =
            new ExtendedEventType(0, "??", "FM_UNDEFINED");

    /**
     * The tags x1 to x5 are the same strings EventType uses, so one tag means different constants
     * depending on which class parses it.
     */
    public static final ExtendedEventType FM_NEW_ALARM =
            new ExtendedEventType(1, "x1", "FM_NEW_ALARM");

    public static final ExtendedEventType FM_CHANGED_ALARM =
            new ExtendedEventType(2, "x2", "FM_CHANGED_ALARM");

    public static final ExtendedEventType FM_ACK_STATE_CHANGED =
            new ExtendedEventType(3, "x3", "FM_ACK_STATE_CHANGED");

    public static final ExtendedEventType FM_CLEARED_ALARM =
            new ExtendedEventType(4, "x4", "FM_CLEARED_ALARM");

    public static final ExtendedEventType FM_ALARM_LIST_REBUILT =
            new ExtendedEventType(5, "x5", "FM_ALARM_LIST_REBUILT");

    public static final ExtendedEventType FM_NEW_EVENT =
            new ExtendedEventType(6, "z1", "FM_NEW_EVENT");


    /**
     * Case labels in CelloFmService.push_structured_events; each must equal the value passed to
     * its constant.
     */
    static public final int _FM_UNDEFINED = 0;

    static public final int _FM_NEW_ALARM = 1;

    static public final int _FM_CHANGED_ALARM = 2;

    static public final int _FM_ACK_STATE_CHANGED = 3;

    static public final int _FM_CLEARED_ALARM = 4;

    static public final int _FM_ALARM_LIST_REBUILT = 5;

    static public final int _FM_NEW_EVENT = 6;

    public final String tag;



    public int getValue() {
        return value;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }


    protected ExtendedEventType(int value, String tag,
            String name) {
        super(name, value);
        this.tag = tag;
    }


    /**
     * Case-sensitive and without a branch for "0", so that tag gives FM_UNDEFINED; a null tag
     * throws NullPointerException.
     */
    public static ExtendedEventType fromTag(String tag) {
        if (tag.equals("x1")) {
            return FM_NEW_ALARM;
        }

        if (tag.equals("x2")) {
            return FM_CHANGED_ALARM;
        }

        if (tag.equals("x3")) {
            return FM_ACK_STATE_CHANGED;
        }

        if (tag.equals("x4")) {
            return FM_CLEARED_ALARM;
        }

        if (tag.equals("x5")) {
            return FM_ALARM_LIST_REBUILT;
        }

        if (tag.equals("z1")) {
            return FM_NEW_EVENT;
        }

        return FM_UNDEFINED;
    }

}
