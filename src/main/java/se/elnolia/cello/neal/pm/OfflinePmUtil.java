package se.elnolia.cello.neal.pm;

/**
 * PM Utility class for creating of PM objects in offline tests<br>
 */
public class OfflinePmUtil {

    /**
     * ctor
     */
    public OfflinePmUtil() {
    }

    /**
     * Create an attribute container<br>
     * 
     * @return the empty container
     */
    public PmAttributeContainer createPmAttributeContainer() {
        return new PmAttributeContainerImpl();
    }

    /**
     * Create a PM object description<br>
     * 
     * @param name The name of the PM
     * @param attributeContainer the attributes
     * @param active The state of the PM
     * @param granularity_period The granularity period
     * @return the description
     */
    public PmInfo createPmInfo(String name, PmAttributeContainer attributeContainer, boolean active,
            int granularity_period) {
        // attributeContainer must be a PmAttributeContainerImpl, such as one from
        // createPmAttributeContainer, or the cast fails.
        return new CelloPm.ScannerInfo(name, active, granularity_period,
                (PmAttributeContainerImpl) attributeContainer);
    }

    /**
     * Create a PM filter<br>
     * 
     * @param recordingType The recording type IRP parameter
     * @return the filter
     */
    public static PmFilterInfo createPmFilterInfo(PmFilterInfo.PmRecordingType recordingType) {
        // Static, unlike the other factories, so it can be called without an instance.
        return new PmFilterInfoImpl(recordingType);
    }

}
