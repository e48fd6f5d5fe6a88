package se.elnolia.cello.neal.cm;

import ConfigExtended.SequenceChangeInfo;
import ConfigExtended.SequenceElementChangeType;

import org.omg.CORBA.Any;

public class SequenceChangeInformation {
	/**
	 * These are this class's own codes, returned by getType.
	 */
	public static final int ADD=0;
	public static final int DELETE=1;
	
	private Any value;

	private SequenceElementChangeType type;

	
	SequenceChangeInformation(SequenceChangeInfo sci) {
		value=sci.value;
		type=sci.type;
	}
	
	
	/**
	 * @return the value
	 */
	public Value getValue() {
		// Wraps the value in a new CelloValue on every call.
		return new CelloValue(value);
	}


	/**
	 * @return the type
	 * Defined as Integer ADD/DELETE (0 = ADD (SequenceAdd), 1= DELETE (SequenceRemove))
	 */
	public int getType() {
		
		// Every type other than SequenceAdd is reported as DELETE.
		if (type.value()==SequenceElementChangeType._SequenceAdd)
			return ADD;
		else
			return DELETE;
	}
}
