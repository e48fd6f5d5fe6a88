/*
 * Fixed set of event type constants, each holding an int value, a short tag and a name; fromTag
 * turns a tag string back into the matching constant.
 */
package se.elnolia.cello.neal.fm;

import se.elnolia.cello.neal.util.NamedConstant;

public class EventType extends NamedConstant {

    /**
     * Returned by fromTag for any unrecognised tag; fromTag does not test its own tag "??", which
     * maps to it only by falling through.
     */
    public static final EventType UNDEFINED = new EventType(-1, "??", "ET_UNDEFINED");

    public static final EventType UNKNOWN_EVENT_TYPE =
            new EventType(0, "0", "ET_UNKNOWN_EVENT_TYPE");

    public static final EventType COMMUNICATIONS_ALARM =
            new EventType(1, "x1", "ET_COMMUNICATIONS_ALARM");

    public static final EventType PROCESSING_ERROR_ALARM =
            new EventType(2, "x2", "ET_PROCESSING_ERROR_ALARM");

    public static final EventType ENVIRONMENTAL_ALARM =
            new EventType(3, "x3", "ET_ENVIRONMENTAL_ALARM");

    public static final EventType QUALITY_OF_SERVICE_ALARM =
            new EventType(4, "x4", "ET_QUALITY_OF_SERVICE_ALARM");

    public static final EventType EQUIPMENT_ALARM =
            new EventType(5, "x5", "ET_EQUIPMENT_ALARM");

    /**
     * Int copies of the constants' values, usable as switch case labels; each must equal the value
     * given to its constant.
     */
    static public final int _UNDEFINED = -1;

    static public final int _UNKNOWN_EVENT_TYPE = 0;

    static public final int _COMMUNICATIONS_ALARM = 1;

    static public final int _PROCESSING_ERROR_ALARM = 2;

    static public final int _ENVIRONMENTAL_ALARM = 3;

    static public final int _QUALITY_OF_SERVICE_ALARM = 4;

    static public final int _EQUIPMENT_ALARM = 5;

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

    /**
     * Hands name and value to NamedConstant in reversed order; the getters read the value and name
     * fields it supplies.
     */
    protected EventType(int value, String tag, String name) {
        super(name, value);
        this.tag = tag;
    }

    /**
     * Exact, case-sensitive comparison: fromTag("x3") gives ENVIRONMENTAL_ALARM, while "X3" or an
     * unknown tag gives UNDEFINED; a null tag throws NullPointerException.
     */
    public static EventType fromTag(String tag) {
        if (tag.equals("0")) {
            return UNKNOWN_EVENT_TYPE;
        }

        if (tag.equals("x1")) {
            return COMMUNICATIONS_ALARM;
        }

        if (tag.equals("x2")) {
            return PROCESSING_ERROR_ALARM;
        }

        if (tag.equals("x3")) {
            return ENVIRONMENTAL_ALARM;
        }

        if (tag.equals("x4")) {
            return QUALITY_OF_SERVICE_ALARM;
        }

        if (tag.equals("x5")) {
            return EQUIPMENT_ALARM;
        }

        return UNDEFINED;
    }
}
