package se.elnolia.cello.neal.pm;

/**
 * Union of MO and its attriubtes.<br>
 * Set of MO instances having the same set attributes to be measured<br>
 */
public interface MoInstancePmAttribute {

    /**
     * Get the set of attributes for the MO instances of this type<br>
     * 
     * @return the set of attributes
     */
    String[] getAttributes();

    /**
     * Get the managed MO instances<br>
     * 
     * @return the MO instances
     */
    String[] getMoInstances();
}
