package se.elnolia.cello.neal.cm;

import ConfigExtended.MIBInfoExt;

/**
 * This class provides MIB info.
 * 
 */
public class MibInfo {

	public String mibPrefix;

	public int mibId;

	public String mibName;

	public String mibType;
	
	/**
	 * Version number of MIM
	 */
	public String mimVersion;

	/**
	 * Release number of MIM
	 */
	public String mimRelease;

	/**
	 * Not set by the constructor, so it stays 0 until setMoInstanceCount is called.
	 */
	public int instanceCount;

	MibInfo(MIBInfoExt mibIE,String[] textInformation) {
		// Only the ids of the prefix components are kept.
		mibPrefix= EasyNaming.nameComponentArray2String(mibIE.prefix);
		mibId=mibIE.id;
		mibName= mibIE.name;
		mibType= mibIE.type;		
		mimVersion=mibIE.version;
		mimRelease=mibIE.release;
	}
	
	public void setMoInstanceCount(int size) {
		instanceCount=size;
	}	

}
