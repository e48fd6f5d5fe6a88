package se.elnolia.cello.neal.pm;

/**
 * PM attribute container.<br>
 * Used to hold the set of MO type and MO instance attributes.<br>
 */
public interface PmAttributeContainer {

    /**
     * Add an MO type attribute set.<br>
     * 
     * @param type the MO type
     * @param attributes the set of attributes to be measured for this type
     */
    public void addMoTypeAttributes(String type, String[] attributes);

    /**
     * Add an MO instance attribute set.<br>
     * 
     * @param objects the list of MO instances
     * @param attributes the set of attributes for these MO instances
     */
    public void addMoInstanceAttributes(String[] objects, String[] attributes);

    /**
     * Get all the MO type definitions for this container<br>
     * 
     * @return the array containing all the MO types and their attributes
     */
    public MoTypePmAttribute[] getMoTypeAttributes();

    /**
     * Get all the MO instance definitions for this container<br>
     * 
     * @return the array containing all the MO instances and their attributes
     */
    public MoInstancePmAttribute[] getMoInstanceAttributes();
}
