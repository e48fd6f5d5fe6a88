package se.elnolia.cello.neal.cm;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.omg.CORBA.UserException;

import se.elnolia.cello.neal.CppOamException;

/** Base Class for all Config Service Exceptions. */
public class CmException extends CppOamException {

	/**
	 * Constructor for CORBA exceptions.
	 * 
	 * @param corbaExc
	 */
	public CmException(UserException corbaExc) {
		super(corbaExc);
	}

	/**
	 * Constructor for internal exceptions.
	 * 
	 * @param error
	 */
	public CmException(String error) {
		super(error);
	}

	private static final String EQUAL_TAG = " = ";
	private static final String DOLLAR_TAG = "$";
	private static final String COMMA_TAG = ", ";
	private static final String QUOTE_TAG = "\"";
	private static final String VARIABLES_TAG = "VARIABLES";
	private static final String VARIABLE_NAME_BEGIN_MARK = QUOTE_TAG + DOLLAR_TAG; // "$

	/**
	 * Will extract the Info Text variables from the translated message of the
	 * exception that occurred and put them into a NameValue[].
	 * 
	 * @param translatedMessage the translated info text message
	 */
	protected NameValue[] extractInfoTextVariables(String translatedMessage) {
		// Returns DEFAULT_VARIABLES if there is no VARIABLES tag or no "$ marker. A null message
		// throws NullPointerException.
		int i1 = translatedMessage.indexOf(VARIABLE_NAME_BEGIN_MARK);

		if (-1 == translatedMessage.indexOf(VARIABLES_TAG) || -1 == i1) {
			// The String Info Text does not contain any info, because there is
			// no variable list or it contains none using the correct format.
			return DEFAULT_VARIABLES;
		}

		int i2 = translatedMessage.lastIndexOf(QUOTE_TAG);

		// The section must start before the last quote; otherwise the substring would be empty or
		// invalid.
		if (i1 >= i2) // assert
		{
			return DEFAULT_VARIABLES;
		}

		String variables = translatedMessage.substring(i1, i2); // VARIABLES
																// section

		// Tokenize on the quote and dollar chars, returning the delimiters
		// as tokens too.
		//
		StringTokenizer st = new StringTokenizer(variables, QUOTE_TAG + DOLLAR_TAG, true);

		StringBuffer sb = new StringBuffer(); // (re-)
												// string
												// token
												// memory
		String name = null;
		String value = null;

		// Syntax: name = "value"
		// value string delimited by "
		//
		ArrayList list = new ArrayList();

		while (st.hasMoreTokens()) {
			String t = st.nextToken();

			// if delimiter
			//
			if (t.equals(QUOTE_TAG) || t.equals(COMMA_TAG)) {
				// Consume 1 char
				//
			}
			// if value delimiter
			//
			else if (t.equals(DOLLAR_TAG)) {
				// Build the value string
				//
				value = sb.toString();
				sb = new StringBuffer(); // Empty

				// Do match
				//
				if (name != null) {
					NameValue nv = new CelloNameValue(name, value);
					list.add(nv);
					name = null;
					value = null;
				}
			}
			// else if name delimiter
			//
			else if (t.equals(EQUAL_TAG)) {
				// Consume and build the name string
				//
				name = sb.toString();
				sb = new StringBuffer(); // Empty
			} else {
				sb.append(t);
			}
		}

		// Corner case not eating the last conditional name-value pair.
		//
		if (name != null) {
			NameValue nv = new CelloNameValue(name, sb.toString());
			list.add(nv);
		}

		// Build response list
		//
		NameValue[] result = DEFAULT_VARIABLES;

		if (list.size() > 0) {
			result = (NameValue[]) list.toArray(result);
		}

		return result;
	}
}
