package se.elnolia.cello.neal.pm;

/**
 * PM scanner filter<br>
 * Used to filter the data IRP PM events
 */
public interface PmFilter {

    /**
     * Get the filter attribute names.
     * 
     * @return the filter names
     */
    String[] getAttributeName();

    /**
     * Get the filter attribute values.
     * 
     * @return the filter values
     */
    String[] getAttributeValue();
}
