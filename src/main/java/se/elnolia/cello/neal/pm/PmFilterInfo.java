package se.elnolia.cello.neal.pm;

import se.elnolia.cello.neal.NealRuntimeException;
import se.elnolia.cello.neal.util.NamedConstant;

/**
 * PM Filter information container.<br>
 */
public interface PmFilterInfo {

    /**
     * Enum class for RecordingType<br>
     * This is a CORBA IRP recording type<br>
     */
    public final class PmRecordingType extends NamedConstant {

        /**
         * Event data only
         */
        public static final PmRecordingType EVENT_DATA = new PmRecordingType("EVENT_DATA", 0);
        /**
         * Measured data only
         */
        public static final PmRecordingType MEASUREMENT_DATA = new PmRecordingType("MEASUREMENT_DATA", 1);
        /**
         * Combined event and measured data
         */
        public static final PmRecordingType EVENT_AND_MESUREMENT_DATA = new PmRecordingType("EVENT_AND_MESUREMENT_DATA",
                2);

        /**
         * Convert IRP int to PmRecordingType object.<br>
         * 
         * @param value the int value
         * @return the object
         */
        public static PmRecordingType from_int(int value) {
            // Maps an IRP code back to the shared constant, so the result can be compared with ==
            // against the three constants.
            PmRecordingType res;
            // Case values must stay equal to the values given to the constants. For example,
            // from_int(1) yields MEASUREMENT_DATA, whose value is 1.
            switch (value) {
            case 0:
                res = EVENT_DATA;
                break;
            case 1:
                res = MEASUREMENT_DATA;
                break;
            case 2:
                res = EVENT_AND_MESUREMENT_DATA;
                break;
            // Any code outside 0 to 2, negative ones included, is rejected instead of being mapped
            // to a default.
            default:
                throw new NealRuntimeException("Invalid parameter value=" + value + " to PmRecordingType.from_int!");
            }
            return res;
        }

        /**
         * ctor
         * 
         * @param name the name
         * @param value the value
         */
        private PmRecordingType(String name, int value) {
            // Private, so the three constants are the only instances and identity comparison is
            // enough.
            super(name, value);
        }

    }

    /**
     * Enum class for OutputMode<br>
     * This is a CORBA IRP output mode<br>
     */
    public final class PmOutputMode extends NamedConstant {

        /**
         * File
         */
        public static final PmOutputMode FILE = new PmOutputMode("FILE", 0);
        /**
         * Streaming
         */
        public static final PmOutputMode STREAMING = new PmOutputMode("STREAMING", 1);
        /**
         * File and streaming
         */
        public static final PmOutputMode FILE_AND_STREAMING = new PmOutputMode("FILE_AND_STREAMING", 2);

        /**
         * Convert from int
         * 
         * @param value the int value
         * @return the output mode
         */
        public static PmOutputMode from_int(int value) {
            // Same mapping rule as for the recording type. For example, from_int(2) yields
            // FILE_AND_STREAMING, whose value is 2.
            PmOutputMode res;
            switch (value) {
            case 0:
                res = FILE;
                break;
            case 1:
                res = STREAMING;
                break;
            case 2:
                res = FILE_AND_STREAMING;
                break;
            // Codes outside 0 to 2 throw, and no output mode is assumed.
            default:
                throw new NealRuntimeException("Invalid parameter value=" + value + " to PmRecordingType.from_int!");
            }
            return res;
        }

        /**
         * Private ctor
         * 
         * @param name
         * @param value
         */
        private PmOutputMode(String name, int value) {
            // Private, so FILE, STREAMING and FILE_AND_STREAMING remain the only instances.
            super(name, value);
        }
    }

    /**
     * Get the recording type<br>
     * 
     * @return the type
     */
    PmRecordingType getRecordingType();

    /**
     * Set the recording type<br>
     * 
     * @param recordingType the recording type
     * @return the PmFilterInfo object
     */
    PmFilterInfo setRecordingType(PmRecordingType recordingType);

    /**
     * Get the MO triggering the report<br>
     * 
     * @return the MO
     */
    PmObservationObject getTriggeringObject();

    /**
     * Set the triggering MO<br>
     * 
     * @param names the names of the MO instance
     * @param attributes the attributes of the MO instance
     * @return the PmFilterInfo object
     */
    PmFilterInfo setTriggeringObject(String[] names, String[] attributes);

    /**
     * Get the list of observed MOs<br>
     * 
     * @return the MO list
     */
    PmObservationObject[] getObservationObjectList();

    /**
     * Clear the observed MO list<br>
     * 
     * @return the PmFilterInfo object
     */
    PmFilterInfo clearObservationObjectList();

    /**
     * Add observed MO instance.<br>
     * 
     * @param names the names
     * @param attributes the attributes
     * @return the PmFilterInfo object
     */
    PmFilterInfo addObservationObject(String[] names, String[] attributes);

    /**
     * Get the PM scanner filter<br>
     * 
     * @return the filter
     */
    PmFilter getFilter();

    /**
     * Set the PM scanner filter<br>
     * 
     * @param filters
     * @param values
     * @return the PmFilterInfo object
     */
    PmFilterInfo setFilter(String[] filters, String[] values);

    /**
     * Get the PM scanner time window<br>
     * 
     * @return the window
     */
    int[] getTimeWindow();

    /**
     * Set the PM scanner time window<br>
     * 
     * @param info the time window
     * @return the PmFilterInfo object
     */
    PmFilterInfo setTimeWindow(int[] info);

    /**
     * Get the PM scanner sampling rate<br>
     * 
     * @return the scanner sampling rate
     */
    int getSamplingRate();

    /**
     * Set the PM scanner sampling rate<br>
     * 
     * @param period
     * @return the PmFilterInfo object
     */
    PmFilterInfo setSamplingRate(int period);

    /**
     * Get the PM scanner output mode<br>
     * 
     * @return the mode
     */
    PmOutputMode getOutputMode();

    /**
     * Set the PM scanner output mode<br>
     * 
     * @param outputMode the mode
     * @return the PmFilterInfo object
     */
    PmFilterInfo setOutputMode(PmOutputMode outputMode);

    /**
     * Get the PM scanner destination address<br>
     * 
     * @return the address
     */
    String getDestinationAddress();

    /**
     * Get the PM scanner destination port<br>
     * 
     * @return the port
     */
    int getDestinationPort();

    /**
     * Set the destination address and port
     * 
     * @param address
     * @param port
     * @return the PmFilterInfo object
     */
    PmFilterInfo setDestinationAddress(String address, int port);

    /**
     * Get the PM scanner trace reference
     * 
     * @return the reference
     */
    String getTraceReference();

    /**
     * Set the PM scanner trace reference
     * 
     * @param reference
     * @return the PmFilterInfo object
     */
    PmFilterInfo setTraceReference(String reference);
}
