package se.elnolia.cello.neal.cm;

/** 
 * Value defines all the supported attribute or parameter value interfaces,
 * with getter and setter methods for the supported types.
 */
public interface Value {

    /**
     * Returns the type of the value as a concise integer. For simple types
     * resolves as is. See getArrayType for array type resolution.
     * 
     * @return an integer describing the type of the underlying value
     * @see se.elnolia.cello.neal.cm.TypeEnumeration
     */
    public int getType();

    /**
     * If the value is an array then returns the actual type of the array. For
     * simple (non-array) types returns same as getType. See getType for basic
     * types.
     * 
     * @return an integer describing the type of the underlying value
     * @see se.elnolia.cello.neal.cm.TypeEnumeration
     */
    public int getArrayType();

    /**
     * The return type depends on the actual value which may be a complex value
     * such as a Struct, Mo or Struct[] etc. They are all represented as Objects
     * in the return type.
     */
    public Object getValue();

    /** Must set the value. */
    public void setBooleanValue(boolean val);

    /** Must set the value. */
    public void setIntValue(int val);

    /** Must set the value. */
    public void setLongValue(long val);

    /** Must set the value. */
    public void setFloatValue(float val);

    /** Must set the value. */
    public void setStringValue(String val);

    /** Must set the value. */
    public void setIntArrayValue(int[] val);

    /** Must set the value. */
    public void setLongArrayValue(long[] val);

    /** Must set the value. */
    public void setBooleanArrayValue(boolean[] val);

    /** Must set the value. */
    public void setFloatArrayValue(float[] val);

    /** Must set the value. */
    public void setStringArrayValue(String[] val);

    /** Must set the value. */
    public void setMoArrayValue(Mo[] val);
    
    /** Must set the value. */
    public void setUtcTimeArrayValue(UtcTime[] val);

    /** Must set the value. */
    public void setStructValue(Struct val);

    /** Must set the value. */
    public void setStructArrayValue(Struct[] val);
    
    /** Must set the value. */
    public void setMoValue(Mo val);

    /** Must set the value. */
    public void setUtcTimeValue(UtcTime val);
    
    /**
     * Only communicates correctly if value type is BOOLEAN.
     * 
     * @return - the get result
     */
    public boolean getBooleanValue() throws IllegalTypeException;

    /**
     * Only communicates correctly if value type is INT.
     * 
     * @return - the get result
     */
    public java.lang.Integer getIntegerValue() throws IllegalTypeException;

    /**
     * Only communicates correctly if value type is INT.
     * 
     * @return - the get result
     */
    public int getIntValue() throws IllegalTypeException;

    /**
     * Only communicates correctly if value type is LONG.
     * 
     * @return - the get result
     */
    public long getLongValue() throws IllegalTypeException;

    /**
     * Only communicates correctly if value type is FLOAT.
     * 
     * @return - the get result
     */
    public float getFloatValue() throws IllegalTypeException;

    /**
     * Only communicates correctly if value type is STRING.
     * 
     * @return - the get result
     */
    public String getStringValue() throws IllegalTypeException;

    /**
     * Only communicates correctly if value is of type STRUCT.
     * 
     * @return - the get result
     */
    public Struct getStructValue() throws IllegalTypeException;

    /**
     * Only communicates correctly if the value type is ARRAY and array type is
     * STRUCT.
     * 
     * @return - the get result
     */
    public Struct[] getStructArrayValue() throws IllegalTypeException;

    /**
     * Only communicates correctly if value type is ARRAY and array type is INT.
     * 
     * @return - the get result
     */
    public int[] getIntArrayValue() throws IllegalTypeException;

    /**
     * Only communicates correctly if value type is ARRAY and array type is LONG.
     * 
     * @return - the get result
     */
    public long[] getLongArrayValue() throws IllegalTypeException;

    /**
     * Only communicates correctly if value type is ARRAY and array type is FLOAT.
     * 
     * @return - the get result
     */
    public float[] getFloatArrayValue() throws IllegalTypeException;

    /**
     * Only communicates correctly if value type is ARRAY and array type is
     * BOOLEAN.
     * 
     * @return - the get result
     */
    public boolean[] getBooleanArrayValue() throws IllegalTypeException;

    /**
     * Only communicates correctly if value type is ARRAY and array type is
     * STRING.
     * 
     * @return - the get result
     */
    public String[] getStringArrayValue() throws IllegalTypeException;

    /**
     * Only communicates correctly if value type is ARRAY and array type is MO.
     * 
     * @return - the get result
     */
    public Mo[] getMoArrayValue() throws IllegalTypeException;

    /**
     * Only communicates correctly if value type is MO.
     * 
     * @return - the get result
     */
    public Mo getMoValue() throws IllegalTypeException;
    
    /**
     * Only communicates correctly if value type is ARRAY and array type is UTC_TIME.
     * 
     * @return - the get result
     */
    public UtcTime[] getUtcTimeArrayValue() throws IllegalTypeException;
    
    /**
     * Only communicates correctly if value type is UTC_TIME.
     * 
     * @return - the get result
     */
    public UtcTime getUtcTimeValue() throws IllegalTypeException;

    /** 
     * Only communicates correctly if value type is CORRELATED_NOTIFICATIONS.
     * INTERNAL ONLY
     */
    public CorrelatedNotifications getCorrelatedNotificationsValue() throws IllegalTypeException;
    
    /**
     * Returns a nicely formatted string for this value, for both simple and
     * complex types, including arrays.
     * 
     * @return the nicely formatted string
     */
    public String toString();

    /**
     * Returns a nicely formatted string for values of the underlying type.
     * 
     * @return the nicely formatted string
     */
    public String valueToString();

}
