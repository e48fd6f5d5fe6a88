package se.elnolia.cello.neal.cm;

import ConfigExtended.MIBChangeInfo;

public class MibChangeInfo {

	private int generationCount;

	private String localDn;

	private NotificationType notificationType;

	MibChangeInfo(MIBChangeInfo info) {

		generationCount=info.generationCount;
		localDn=info.localDN;
		// All fields are copied once here. Every kind other than AVC and created maps to
		// TOPOLOGY_MO_DELETED.
		notificationType=NotificationType.getNotificationType(info.typeOfChange);

	}

	/**
	 * 
	 * @return the generation count of this MIB change
	 */
	public int getGenerationCount() {
		return generationCount;
	}

	/**
	 * 
	 * @return the Local DN of the Created or Deleted Objects
	 */
	public String getLocalDn() {
		return localDn;
	}

	/**
	 * 
	 * @return the Type of the Nofication
	 */
	public NotificationType getNotificationType() {
		return notificationType;
	}


}
