package se.elnolia.cello.neal.cm;

/**
 * The defined attribute and parameter types.
 * <p>
 * Array types: the array types are all represented by the same 
 * TypeEnumeration ARRAY.
 */
public interface TypeEnumeration {
    /** The VOID type */
    int VOID=0;

    /** The BOOLEAN type */
    int BOOLEAN=1;

    /** The int type */
    int INT=5;

    /** The long type */
    int LONG=6;

    /** The float type */
    int FLOAT=7;

    /** The String type */
    int STRING=9;
    
      /** The Struct type*/
      int STRUCT=11;
      /** The Mo type*/
      int MO=12;

    /** 
     * This type denotes all array types.
     */
    int ARRAY=13;

	/** The FDN type*/
	int FDN=14;
	
	/** The UtcTime type*/
	int UTC_TIME = 15;
	
	/** The CorrelatedNotifications type. FOR INTERNAL USE ONLY!*/
	int CORRELATED_NOTIFICATIONS = 16;
}
