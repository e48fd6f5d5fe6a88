package se.elnolia.cello.neal.cm;

/**
 * Creates typed NameValue objects. Each createXxxValue method takes the same parameters as the
 * create overload for that type, and the interface asks callers to use create.
 */
public interface NameValueFactory {

  public NameValue create(String name);

  public NameValue create(String name, int value);

  public NameValue create(String name, long value);

  public NameValue create(String name, float value);

  public NameValue create(String name, boolean value);

  public NameValue create(String name, String value);

  /**
   * createMoValue and createMoArrayValue are marked Do NOT use; the create overloads for Mo and
   * Mo[] carry no such mark.
   */
  public NameValue create(String name, Mo value);

  public NameValue create(String name, int[] value);

  public NameValue create(String name, long[] value);

  public NameValue create(String name, float[] value);

  public NameValue create(String name, boolean[] value);

  public NameValue create(String name, String[] value);

  public NameValue create(String name, Mo[] value);

  public NameValue create(String name, Struct value);

  public NameValue create(String name, Struct[] value);

  public NameValue create(String name, UtcTime value);

  public NameValue create(String name, UtcTime[] value);

  /**
   Same as 'create'. Use create.

   @param name
   @param value
   @return
   */
  public NameValue createIntValue(String name, int value);

  /**
   Same as 'create'. Use create.

   @param name
   @param value
   @return
   */
  public NameValue createLongValue(String name, long value);

  /**
   Same as 'create'. Use create.

   @param name
   @param value
   @return
   */
  public NameValue createFloatValue(String name, float value);

  /**
   Same as 'create'. Use create.

   @param name
   @param value
   @return
   */
  public NameValue createBooleanValue(String name, boolean value);

  /**
   Same as 'create'. Use create.

   @param name
   @param value
   @return
   */
  public NameValue createStringValue(String name, String value);

  /**
   Same as 'create'. Use create.  Do NOT use!!

   @param name
   @param value
   @return
   */
  public NameValue createMoValue(String name, Mo value);

  /**
   Same as 'create'. Use create.

   @param name
   @param value
   @return
   */
  public NameValue createIntArrayValue(String name, int[] value);

  /**
   Same as 'create'. Use create.

   @param name
   @param value
   @return
   */
  public NameValue createLongArrayValue(String name, long[] value);

  /**
   Same as 'create'. Use create.

   @param name
   @param value
   @return
   */
  public NameValue createFloatArrayValue(String name, float[] value);

  /**
   Same as 'create'. Use create.

   @param name
   @param value
   @return
   */
  public NameValue createBooleanArrayValue(String name, boolean[] value);

  /**
   Same as 'create'. Use create.

   @param name
   @param value
   @return
   */
  public NameValue createStringArrayValue(String name, String[] value);

  /**
   Same as 'create'. Use create.  Do NOT use!!

   @param name
   @param value
   @return
   */
  public NameValue createMoArrayValue(String name, Mo[] value);

  /** Same as 'create'. Use create.
   */
  public NameValue createStructValue(String name, Struct value);

  /** Same as 'create'. Use create.
   */
  public NameValue createStructArrayValue(String name, Struct[] value);

  /** Same as 'create'. Use create.
   */
  public NameValue createUtcTimeValue(String name, UtcTime value);

  /** Same as 'create'. Use create.
   */
  public NameValue createUtcTimeArrayValue(String name, UtcTime[] value);

}
