/*
 * Copies an attribute name and its changed sequence elements, keeping their order, from the
 * underlying delta structure.
 */
package se.elnolia.cello.neal.cm;

import ConfigExtended.DeltaNotificationInfo;

public class DeltaNotificationInformation {
	
	private String attrName;
	SequenceChangeInformation[] changedSeqArray;
	
	DeltaNotificationInformation(DeltaNotificationInfo dnInfo) {
		attrName=dnInfo.name;
	 
		// Sized to changedElements, so no changes give an empty array, not null.
		changedSeqArray=new SequenceChangeInformation[dnInfo.changedElements.length];
		for (int i=0;i<dnInfo.changedElements.length;i++)
			changedSeqArray[i]=new SequenceChangeInformation(dnInfo.changedElements[i]);
		
	}
	
	public String getAttributeName() {
		return attrName;
	}
	
	public SequenceChangeInformation[] getSequenceChangeInformation() {
		return changedSeqArray;
	}
}
