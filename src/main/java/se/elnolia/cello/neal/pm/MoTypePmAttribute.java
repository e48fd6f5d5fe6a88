package se.elnolia.cello.neal.pm;

/**
 * Union of MO type and its attriubtes.<br>
 * Set of MO of same type to be measured<br>
 */
public interface MoTypePmAttribute {

    /**
     * Get the set of attributes for the MO of this type<br>
     * 
     * @return the set of attributes
     */
    String[] getAttributes();

    /**
     * Get the MO type<br>
     * 
     * @return the type
     */
    String getMoType();
}
