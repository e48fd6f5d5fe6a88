package se.elnolia.cello.neal.cm;

/**
 This class contains requested values for a MIB Object.
 
 @see DnAttributes
 */
public final class DnNameValues {

  private String dn;
  private NameValue[] nameValues;
  
  /**
   @param dn
   @param nameValues
   */
  public DnNameValues(String dn, NameValue[] nameValues) {
    // Both arguments are stored as given, and getNameValues returns that same array, so changes
    // made by either side are shared.
    this.dn = dn;
    this.nameValues = nameValues;
  } 
  
	/**
	 * @return an array of name value pairs for this Mo
	 */
	public NameValue[] getNameValues() {  
	  return nameValues;
	}
	
	/**
	 * @return The DN to the Mo this class contains.
	 */
	public String getDn() {
	  return dn;
	}
}
