package se.elnolia.cello.neal.cm;

import ConfigExtended.RequestedAttributes;

/**
 This class specifies attribute names to be read for a MIB Object.
 
 @see DnNameValues
 */
public final class DnAttributes {

  private String dn;
  private String[] attributeNames;
  
  /**
   * Constructor
   * @param dn the DN of the Mo
   * @param attributeNames names of attributes of the Mo to read.
   */
  public DnAttributes(String dn, String[] attributeNames) {
    // Both arguments are stored as given, and getAttributeNames returns that same array.
    this.dn = dn;
    this.attributeNames = attributeNames;
  }

  /**
   * Builds a new request object from the current fields on every call.
   */
  RequestedAttributes getRequestedAttributes() {
    return new RequestedAttributes(dn, attributeNames);
  }

	/**
	 * @return an array of the attribute names for this Mo
	 */
	public String[] getAttributeNames() {  
		  return attributeNames;
	}	
	
	
	/**
	 * @return the DN for the Mo
	 */
	public String getDn() {
	  return dn;
	}
}
