/*
 * Scanner for nodes that offer the extended PM interface. It overrides the two filter hooks to
 * call the _ext operations, which also carry output mode, destination address and port, and a
 * trace reference. Suspend, resume, delete and info lookup are inherited and go through the same
 * object cast to the base operations interface. That object must therefore implement both
 * interfaces.
 */
package se.elnolia.cello.neal.pm;

import PerformanceIRPConstDefs.FilterHolder;
import PerformanceIRPConstDefs.ObservationObject;
import PerformanceIRPConstDefs.ObservationObjectHolder;
import PerformanceIRPConstDefs.ObservationObjectListHolder;
import PerformanceIRPConstDefs.PerformanceMonitoringIdListHolder;
import PerformanceIRPConstDefs.RecordingType;
import PerformanceIRPConstDefs.RecordingTypeHolder;
import PerformanceIRPConstDefs.TimeWindowHolder;

import PmServiceExtended.DestinationAddress;
import PmServiceExtended.DestinationAddressHolder;
import PmServiceExtended.OutputMode;
import PmServiceExtended.OutputModeHolder;
import PmServiceExtended.PerformanceMonitoringExtendedOperations;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;
import org.threegppsa5.PerformanceIRPSystem._PerformanceMonitoringOperations;

import se.elnolia.cello.neal.internal.NealLog;

/**
 * Class that represents a scanner using the extended PM interface.
 */
public class CelloPmExtended extends CelloPm implements Pm {

    /**
     * The same remote object as the inherited perfMonitorOps, kept with its extended type for the
     * _ext calls.
     */
    private PerformanceMonitoringExtendedOperations perfMonitorExtOps;

    /**
     * Constructor
     * @param scannerId The id of the scanner in the Node.
     * @param perfMonitorExtOps The extended interface towards the PM service.
     */
    CelloPmExtended(int scannerId, 
            PerformanceMonitoringExtendedOperations perfMonitorExtOps) {
        
        // The cast throws ClassCastException if the extended operations object does not also
        // implement the base interface.
        super(scannerId, (_PerformanceMonitoringOperations) perfMonitorExtOps);
        this.perfMonitorExtOps = perfMonitorExtOps;
    }
    
    /**
     * Fetches the same fields as the base lookup plus output mode, destination address and trace
     * reference, and passes all of them to the nine-argument PmFilterInfoImpl constructor.
     */
    protected PmFilterInfo fetchFilterFromNode() {

        NealLog.fine("Lookup extended filter for PM with ID = " + scannerId);
        RecordingTypeHolder recordingType = new RecordingTypeHolder();
        ObservationObjectHolder triggeringObject = new ObservationObjectHolder();
        ObservationObjectListHolder observationObjectList = new ObservationObjectListHolder();
        FilterHolder filter = new FilterHolder();
        TimeWindowHolder timeWindow = new TimeWindowHolder();
        IntHolder samplingRate = new IntHolder();
        OutputModeHolder outputMode = new OutputModeHolder();
        DestinationAddressHolder destinationAddress = new DestinationAddressHolder();
        StringHolder traceReference = new StringHolder();

        try {
            perfMonitorExtOps.lookup_filter_performance_monitoring_report_ext(
                    scannerId, recordingType, triggeringObject, observationObjectList,
                    filter, timeWindow, samplingRate, outputMode, destinationAddress,
                    traceReference);
        }catch(UserException ex){
            throw new PmException(ex);
        }
        NealLog.fine("Creating new PmFilterInfo");
        return new PmFilterInfoImpl(
                recordingType.value, 
                triggeringObject.value, 
                observationObjectList.value, 
                filter.value, 
                timeWindow.value, 
                samplingRate.value, 
                outputMode.value, 
                destinationAddress.value, 
                traceReference.value); 
    }

    protected void setFilterInPm(PmFilterInfo pmFilter) {
        NealLog.fine("Set extended filter for PM with ID = " + scannerId);
        int[] scannerIds = new int[1];
        scannerIds[0] = scannerId;

        PerformanceMonitoringIdListHolder rejectedScanners = 
            new PerformanceMonitoringIdListHolder();

        // As in the base class, pmFilter, its object list and its triggering object must be
        // non-null.
        ObservationObject[] objectList = toObservationObject(pmFilter.getObservationObjectList());
        ObservationObject triggeringObject = new ObservationObject(
                pmFilter.getTriggeringObject().getInstanceList(), 
                pmFilter.getTriggeringObject().getInstanceAttributeList());
        RecordingType recordingType = RecordingType.from_int(pmFilter.getRecordingType().value);
        // Output mode, like recording type, is passed on through its int value and must be valid
        // for the IDL enum.
        OutputMode outputMode = OutputMode.from_int(pmFilter.getOutputMode().value);
        // Address and port from the filter are combined into one CORBA DestinationAddress struct.
        DestinationAddress destinationAddress = 
            new DestinationAddress(pmFilter.getDestinationAddress(),
                pmFilter.getDestinationPort());
        try {
            perfMonitorExtOps.filter_performance_monitoring_report_ext(
                    scannerIds, 
                    recordingType, 
                    triggeringObject, 
                    objectList, 
                    toFilter(pmFilter.getFilter()), 
                    pmFilter.getTimeWindow(), 
                    pmFilter.getSamplingRate(),
                    outputMode, 
                    destinationAddress, 
                    pmFilter.getTraceReference(), 
                    rejectedScanners);
            // With a single id sent, any rejected id means this scanner's filter was not changed.
            if (rejectedScanners.value.length > 0) {
                throw new PmException("Scanner id = " + scannerId + " is rejected.");
            }
        } catch (UserException ex) {
            throw new PmException(ex);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Delegates to the base equality. Because that uses getClass, this is equal only to
        // another CelloPmExtended with the same id, and the inherited hashCode stays consistent.
        return super.equals(obj);
    }
}
