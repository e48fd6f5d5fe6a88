package se.elnolia.cello.neal;

import PerformanceIRPConstDefs.ObservationClass;
import PerformanceIRPConstDefs.ObservationObject;

import java.lang.reflect.Field;

import org.omg.CORBA.UserException;

import se.elnolia.cello.neal.cm.NameValue;

/**
 * Exception carrying information extracted from CORBA user exceptions:
 * the tag, the info or reason text, and the variables.
 * The data is found by looking up well known fields of the original exception.
 */

public class CppOamException extends NealRuntimeException
{
    /******* Fields **********************************************/

    private static final String DEFAULT_INFO="";
    private static final String DEFAULT_TAG="";
    /**
     * Shared empty array used whenever no variables are found, so getCauseVariables never returns
     * null.
     */
    protected static final NameValue DEFAULT_VARIABLES[] = new NameValue[0];

    /**
     * Names of fields read by reflection from the CORBA exception; the field name alone decides
     * how the info text is built.
     */
    private static final String INFO_FIELD = "info";
    private static final String REASON_FIELD = "reason";
    private static final String OBSERVATION_OBJECT_LIST = "observation_object_list";
    private static final String OBSERVATION_CLASS_LIST = "observation_class_list";
    private static final String NOT_SUPPORTED_PARAMETERS = "notSupportedParameters";
    private static final String NE_LIST = "ne_list";
    private static final String OBSERVATION_OBJECT = "observation_object";

    /**
     * Marker searched for in the info text; the tag is the text between this marker and the next
     * double quote.
     */
    private static final String TAG_INDICATOR = " TAG :\"";
    private static final String INDENTION = "   ";
    protected static final String VARIABLES_INDICATOR = " VARIABLES :";

    private Throwable originalException;
    private String tag = DEFAULT_TAG;
    private String info = DEFAULT_INFO;
    private NameValue[] variables = DEFAULT_VARIABLES;

    /**
     * Stays null when built from a null exception or a null info with no prefix.
     */
    private String message = null;

    /******* Methods *********************************************/

    /**
     * Construct a CppOamException from another exception.
     */
    public CppOamException(UserException exception)
    {
        this(null, exception);
    }

    /**
     * Construct a CppOamException from another exception, and
     * a message prefix that is put in front of the resulting message.
     */
    public CppOamException(String prefix, UserException exception)
    {
        // getMessage is overridden to return the message field, so the text handed to super is not
        // what callers get.
        super(prefix, exception);

        // Must be set before extractCauseTag, which reads this field rather than its parameter.
        originalException = exception;

        // A null exception leaves tag, info and variables at their empty defaults.
        if (exception!=null) {
            info = extractCauseInfo(exception);
            // Tag and variables are parsed out of the info, so the info must be extracted first.
            tag = extractCauseTag(exception, info);
            variables = extractCauseVariables(exception, info);

            // When the info carries a tag marker, tag and variables were already taken from it, so
            // the raw info is left out of the message; otherwise it is appended below the tag.
            if (isSubString(TAG_INDICATOR, info)) {
                message = constructMessage(tag, variables, DEFAULT_INFO);
            } else {
                message = constructMessage(tag, variables, info);
            }
        }

        if (prefix!=null) {
            // Added last so the prefix sits in front of the whole formatted text.
            message = prefix + ": " + message;
        }
    }

    /**
     * Construct a CppOamException with a message.
     */
    public CppOamException(String info)
    {
        if (info!=null) {
            this.info = info;
            // Just use the exception name as the tag
            tag = extractExceptionName(this);
            variables = DEFAULT_VARIABLES;
            message = info;
        }
    }

    /*
     * Internal methods
     */

    /**
     * Find the info or reason string attribute.
     */
    private String extractCauseInfo(UserException exception) {
        String result = DEFAULT_INFO;
        // Only fields declared on the exception's own class are scanned, not inherited ones. The
        // loop stops at the first matching name, and getDeclaredFields returns fields in no fixed
        // order.
        Field[] fields = exception.getClass().getDeclaredFields();

        for (int i=0;i<fields.length;i++)
        {
            String fieldName = fields[i].getName();
            if (fieldName.equals(INFO_FIELD) || fieldName.equals(REASON_FIELD)) {
                    // Any reflective or cast failure falls back to the empty info instead of
                    // propagating.
                    try { result=(String)fields[i].get(exception); }
                    catch (Exception e) { result = DEFAULT_INFO; }
                    break;
            }
            else if (fieldName.equals(OBSERVATION_OBJECT_LIST)) {
                    try { ObservationObject[] obsObjects = (ObservationObject[])fields[i].get(exception);
                            result = parseObservationObjectArray(obsObjects); }
                    catch (Exception e) { result = DEFAULT_INFO; }
                    break;
            }
            else if (fieldName.equals(OBSERVATION_CLASS_LIST)) {
                    try { ObservationClass[] obsClasses = (ObservationClass[])fields[i].get(exception);
                            result = parseObservationClassArray(obsClasses); }
                    catch (Exception e) { result = DEFAULT_INFO; }
                    break;
            }
            else if (fieldName.equals(NOT_SUPPORTED_PARAMETERS)) {
                    try { String[] notSupportedParas = (String[])fields[i].get(exception);
                            result = parseStringArray("Parameters: ", notSupportedParas); }
                    catch (Exception e) { result = DEFAULT_INFO; }
                    break;
            }
            else if (fieldName.equals(NE_LIST)) {
                    try { String[] neLists = (String[])fields[i].get(exception);
                            result = parseStringArray("Network Elements: ", neLists); }
                    catch (Exception e) { result = DEFAULT_INFO; }
                    break;
            }
            else if (fieldName.equals(OBSERVATION_OBJECT)) {
                    try { ObservationObject obsObject = (ObservationObject)fields[i].get(exception);
                            result = parseObservationObject(obsObject); }
                    catch (Exception e) { result = DEFAULT_INFO; }
                    break;
            }
        }

        // Can happen if the "info" or "reason" field is null.
        if (result==null)
            result = DEFAULT_INFO;

        return result;
    }

    /**
     * Find the tag string, either in the info text or from the exception type.
     */
    private String extractCauseTag(Throwable exception, String info) {
        String result = DEFAULT_TAG;

        // The marker check and extractInfoTextTag use the same indicator, so a tag from the info
        // is only tried when the marker is present.
        if (isSubString(TAG_INDICATOR, info))
        {
            // Tag in infoStr or reason
            result = extractInfoTextTag(info);
        }
        else
        {
            // Tag is the type of the exception
            result = extractExceptionName(originalException);
        }

        if (result==null)
            result = DEFAULT_TAG;

        return result;
    }

    /**
     * Find the variables in the info text.
     */
    private NameValue[] extractCauseVariables(Throwable exception, String info) {
        NameValue[] result = DEFAULT_VARIABLES;

        // The base class never finds variables; subclasses supply them by overriding
        // extractInfoTextVariables.
        if (isSubString(VARIABLES_INDICATOR, info))
        {
            result = extractInfoTextVariables(info);
        }

        if (result==null)
            result = DEFAULT_VARIABLES;

        return result;
    }

    /**
     * Find the exception name, only the text after the last ".".
     */
    private String extractExceptionName(Throwable exception) {
        // Use the class name without the package part
        String name = exception.getClass().getName();
        // lastIndexOf gives -1 when there is no dot, so +1 keeps the whole name. Example:
        // "a.b.Foo" gives "Foo".
        return name.substring(name.lastIndexOf(".") + 1);
    }

    /**
     * Use tag, variables and infoText to create a message.
     */
    private String constructMessage(String tag, NameValue[] variables, String infoText) {
        // Example: tag "X", one variable n=5 and info "oops" give "X\n   n: 5\n   oops\n".
        StringBuffer messageBuffer = new StringBuffer(tag);

        for (int i=0; i<variables.length; i++)
        {
            messageBuffer.append("\n");
            messageBuffer.append(variables[i].getName());
            messageBuffer.append(": ");
            messageBuffer.append(variables[i].getValue());
        }
        if ((infoText!=null) && (infoText.length() != 0))
        {
            // First char is \n and then indention
            messageBuffer.append("\n");
            messageBuffer.append(infoText);
        }
        indentNewLines(messageBuffer);
        return messageBuffer.toString();
    }

    private static void indentNewLines(StringBuffer buffer)
    {
        // The loop stops before the last character, so a trailing newline gets no indent. A
        // newline right after another newline is skipped by the jump and is not indented.
        for (int i=0; i<buffer.length()-1; i++)
        {
            if (buffer.charAt(i)=='\n')
            {
                buffer.insert( ++i, INDENTION );
                // Skip the inserted indention and the character following it
                i += INDENTION.length();
            }
        }
        // There should always be a newline at end of message
        if (buffer.length()==0 || buffer.charAt(buffer.length()-1)!='\n')
            buffer.append('\n');
    }

    /*
     * Check if substr is found in str
     */
    private boolean isSubString(String substr, String str) {
        boolean flag = true;
        // str must not be null; info is never null here because extractCauseInfo replaces null
        // with the default.
        if (str.indexOf(substr) == -1) {
            flag = false;
        }
        return flag;
    }

    /**
     * Extract the variables from the info text.
     */
    protected NameValue[] extractInfoTextVariables(String info)
    {
        NameValue[] result = DEFAULT_VARIABLES;
        // Not implemented in the base class
        return result;
    }

    /**
     * Find the tag string following " TAG :\"" in the info string.
     */
    private String extractInfoTextTag(String info)
    {
        String result = DEFAULT_TAG;

        int tagTagPos = info.indexOf(TAG_INDICATOR);
        if (tagTagPos==-1)
            return DEFAULT_TAG;

        int tagStart = tagTagPos + TAG_INDICATOR.length();
        int tagEnd = info.indexOf("\"", tagStart);

        // A missing closing quote (-1) or an empty tag both give the default tag. Example: info x
        // TAG :"ABC" y gives ABC.
        if (tagEnd<=tagStart)
            return DEFAULT_TAG;

        result = info.substring(tagStart, tagEnd);

        return result;
    }

    /**
     * Extract observation object string from observation object
     */
    private String parseObservationObject(ObservationObject obsObject) {
        String result = DEFAULT_INFO;
        if (obsObject!=null) {
            // Wrapped in a one-element array so the array formatter produces the text.
            ObservationObject[] obsObjects = new ObservationObject[1];
            obsObjects[0] = obsObject;
            result = parseObservationObjectArray(obsObjects);
        }

        return result;
    }

    /**
     * Extract observation object string from observation object array
     */
    private String parseObservationObjectArray(ObservationObject[] observationObjs)
    {
        StringBuffer infoBuffer = new StringBuffer();
        if (observationObjs!=null) {
            for (int i=0; i<observationObjs.length; i++) {
                String[] instance_list = observationObjs[i].instance_list;
                // Objects with no instances are skipped entirely, including their attributes.
                // Example: instances a, b and attributes x, y give "Instances: a b  Attributes: x
                // y\n".
                if (instance_list!=null && instance_list.length>0) {
                    infoBuffer.append("Instances: ");
                    for (int j=0; j<instance_list.length; j++) {
                        infoBuffer.append(instance_list[j]);
                        infoBuffer.append(" ");
                    }
                    String[] instance_attribute_list = observationObjs[i].instance_attribute_list;
                    if (instance_attribute_list!=null && instance_attribute_list.length>0) {
                        infoBuffer.append(" Attributes: ");
                        for( int j=0; j<instance_attribute_list.length; j++) {
                            infoBuffer.append(instance_attribute_list[j]);
                            if (j<instance_attribute_list.length-1)
                                infoBuffer.append(" ");
                            else
                                infoBuffer.append("\n");
                        }
                    }
                }
            }
        }

        String result = DEFAULT_INFO;
        if (infoBuffer.length()>0)
            result = infoBuffer.toString();

        return result;
    }

    /**
     * Extract observation class string from observation class array
     */
    private String parseObservationClassArray(ObservationClass[] observationClass) {
        StringBuffer infoBuffer = new StringBuffer();
        if (observationClass!=null) {
            for (int i=0; i<observationClass.length; i++) {
                String object_class_name = observationClass[i].object_class_name;
                // Every class is printed, even one with a null name or no attributes; a newline
                // follows only an attribute list.
                infoBuffer.append("Class: " + object_class_name);
                String[] class_attributes = observationClass[i].class_attribute_list;
                if (class_attributes!=null && class_attributes.length>0) {
                    infoBuffer.append(" Attributes: ");
                    for (int j=0; j<class_attributes.length; j++) {
                        infoBuffer.append(class_attributes[j]);
                        if (j<class_attributes.length-1)
                            infoBuffer.append(" ");
                        else
                            infoBuffer.append("\n");
                    }
                }
            }
        }

        String result = DEFAULT_INFO;
        if (infoBuffer.length()>0)
            result = infoBuffer.toString();

        return result;
    }

    /**
     * Extract string from string array
     */
    private String parseStringArray(String listTag, String[] inputString) {
        StringBuffer infoBuffer = new StringBuffer();
        // Example: "Network Elements: " with {"a","b"} gives "Network Elements: a b \n". A null or
        // empty array gives the empty info.
        if (inputString!=null && inputString.length>0) {
            infoBuffer.append(listTag);
            for (int i=0; i<inputString.length; i++) {
                String inputMsg = inputString[i];
                infoBuffer.append(inputMsg+" ");
            }
            infoBuffer.append("\n");
        }

        String result = DEFAULT_INFO;
        if (infoBuffer.length()>0)
            result = infoBuffer.toString();

        return result;
    }

    /**
     * Return the cause exception of this exception.
     */
    public Throwable getCause()
    {
        return super.getCause();
    }

    /**
     * Return the tag of the cause of this exception.
     */
    public String getCauseTag()
    {
        return tag;
    }

    /**
     * Return the infoStr of the cause of this exception.
     */
    public String getRawInfo()
    {
        return info;
    }

    /**
     * Return the variables of the cause of this exception.
     */
    public NameValue[] getCauseVariables()
    {
        // Returns the internal array itself, not a copy.
        return variables;
    }

    /**
     * Return the message at time of construction.
     */
    public String getMessage()
    {
        return message;
    }
}
