/*
 * Represents one performance monitoring scanner, identified by scannerId, and forwards each
 * operation to the PerformanceIRP operations interface. Every method fills CORBA holder objects
 * and calls the remote operation. It turns a checked UserException into an unchecked PmException,
 * and also treats a non-empty returned bad or rejected id list as failure. Filter lookup and
 * filter setting go through the protected hooks fetchFilterFromNode and setFilterInPm, so a
 * subclass can call a different remote interface. Equality and hashing use the scanner id alone.
 */
package se.elnolia.cello.neal.pm;

import PerformanceIRPConstDefs.DestinationHolder;
import PerformanceIRPConstDefs.FilterHolder;
import PerformanceIRPConstDefs.ObservationClassListHolder;
import PerformanceIRPConstDefs.ObservationObject;
import PerformanceIRPConstDefs.ObservationObjectHolder;
import PerformanceIRPConstDefs.ObservationObjectListHolder;
import PerformanceIRPConstDefs.PerformanceMonitoringIdListHolder;
import PerformanceIRPConstDefs.PerformanceMonitoringState;
import PerformanceIRPConstDefs.PerformanceMonitoringStateHolder;
import PerformanceIRPConstDefs.RecordingType;
import PerformanceIRPConstDefs.RecordingTypeHolder;
import PerformanceIRPConstDefs.ScheduleHolder;
import PerformanceIRPConstDefs.TimeWindowHolder;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;
import org.threegppsa5.PerformanceIRPSystem._PerformanceMonitoringOperations;

import se.elnolia.cello.neal.internal.NealLog;

/**
 * Class that represents a scanner in the node using IRP. 
 */
class CelloPm implements Pm {

    /**
     * The id of the scanner in the IRP service.
     */
    protected final int scannerId;

    /**
     * The interface towards the IRP service.
     */
    protected _PerformanceMonitoringOperations perfMonitorOps;

    /**
     * Constructor
     * @param scannerId The id of the PM in the IRP service.
     * @param perfMonitorOps The interface towards the IRP service.
     */
    CelloPm(int scannerId, _PerformanceMonitoringOperations perfMonitorOps) {
        this.scannerId = scannerId;
        this.perfMonitorOps = perfMonitorOps;
    }
    
    /*
     * (non-Javadoc) @see se.elnolia.cello.neal.pm.Pm#suspend()
     */
    public void suspend() {

        // The remote call takes a list of ids, so this scanner is sent as a one-element array. The
        // holder receives the ids that could not be suspended.
        NealLog.fine("Suspending PM with ID = " + scannerId);
        try {
            int[] scannerIds = new int[1];
            scannerIds[0] = scannerId;
            PerformanceMonitoringIdListHolder holder = new PerformanceMonitoringIdListHolder();
            perfMonitorOps.suspend_performance_monitoring(scannerIds, holder);

            // With only one id sent, any returned id means this scanner was not suspended.
            if (holder.value.length > 0) {
              throw new PmException("Scanner id = " + scannerId + " is invalid.");
            }
            
        } catch (UserException e) {
            // Wrapping in PmException keeps checked CORBA exceptions out of the Pm method
            // signatures.
            throw new PmException(e);
        }
    }

    /*
     * (non-Javadoc) @see se.elnolia.cello.neal.pm.Pm#resume()
     */
    public void resume() {

        NealLog.fine("Resume PM with ID = " + scannerId);
        try {
            int[] scannerIds = new int[1];
            scannerIds[0] = scannerId;
            
            // The service reports unknown ids and refused ids in separate lists. Either list being
            // non-empty means this single scanner failed, and the bad list is checked first.
            PerformanceMonitoringIdListHolder badIdHolder = new PerformanceMonitoringIdListHolder();
            PerformanceMonitoringIdListHolder rejectedIdHolder = new PerformanceMonitoringIdListHolder();
            perfMonitorOps.resume_performance_monitoring(scannerIds, badIdHolder, rejectedIdHolder);

            if (badIdHolder.value.length > 0) {
                throw new PmException("Scanner id = " + scannerId + " is bad.");
            }
            if (rejectedIdHolder.value.length > 0) {
               throw new PmException("Scanner id = " + scannerId + " is rejected.");
            }

        } catch (UserException e) {
            throw new PmException(e);
        }
    }

    /*
     * (non-Javadoc) @see se.elnolia.cello.neal.pm.Pm#delete()
     */
    public void delete() {

        NealLog.fine("Delete PM with ID = " + scannerId);
        try {
            // Delete takes a single id and returns no id list, so failure shows up only as a
            // UserException.
            perfMonitorOps.delete_performance_monitoring(scannerId);
        } catch (UserException e) {
            throw new PmException(e);
        }
    }

    /*
     * (non-Javadoc) @see se.elnolia.cello.neal.pm.Pm#getPmInfo()
     */
    public PmInfo getPmInfo() {

        NealLog.fine("Lookup PM with ID = " + scannerId);
        try {
            // The lookup fills nine out-parameters. Only the label, state, granularity period and
            // the observation class and object lists are used. The schedule, reporting period
            // count and destination are fetched and then dropped.
            ObservationClassListHolder observationClassList = new ObservationClassListHolder();
            ObservationObjectListHolder observationObjectList = new ObservationObjectListHolder();
            IntHolder granularityPeriod = new IntHolder();
            ScheduleHolder schedule = new ScheduleHolder();
            IntHolder numberOfReportingPeriods = new IntHolder();
            DestinationHolder destination = new 
                DestinationHolder();
            PerformanceMonitoringStateHolder state = new PerformanceMonitoringStateHolder();
            StringHolder userLabel = new StringHolder();

            perfMonitorOps.lookup_performance_monitoring(scannerId, observationClassList,
                    observationObjectList, granularityPeriod, schedule,
                    numberOfReportingPeriods, destination, state, userLabel);

            // The scanner counts as active only when the state equals ACTIVE, and every other
            // state maps to false.
            return new ScannerInfo(userLabel.value,
                    state.value.equals(PerformanceMonitoringState.ACTIVE),
                    granularityPeriod.value, 
                    new PmAttributeContainerImpl(observationClassList.value, observationObjectList.value) );

        } catch (UserException e) {
            throw new PmException(e);
        }
    }
    
    /*
     * (non-Javadoc)
     * @see se.elnolia.cello.neal.pm.Pm#lookupFilter()
     */
    public PmFilterInfo lookupFilter() {
        // Goes through the overridable hook so that CelloPmExtended can replace the lookup with
        // its extended call.
        return fetchFilterFromNode();
    }
    
    /**
     * The result is built only after the remote call succeeds. On a UserException no PmFilterInfo
     * is returned.
     */
    protected PmFilterInfo fetchFilterFromNode() {
        NealLog.fine("Fetching filter for PM with ID = " + scannerId);
        RecordingTypeHolder recordingType = new RecordingTypeHolder();
        ObservationObjectHolder triggeringObject = new ObservationObjectHolder();
        ObservationObjectListHolder observationObjectList = new ObservationObjectListHolder();
        FilterHolder filter = new FilterHolder();
        TimeWindowHolder timeWindow = new TimeWindowHolder();
        IntHolder samplingRate = new IntHolder();
    
        try {
            perfMonitorOps.lookup_filter_performance_monitoring_report(scannerId, recordingType,
                    triggeringObject, observationObjectList, filter, timeWindow,
                    samplingRate);
        }catch (UserException e) {
            throw new PmException(e);
        }
        return new PmFilterInfoImpl(
                recordingType.value, 
                triggeringObject.value, 
                observationObjectList.value, 
                filter.value, 
                timeWindow.value, 
                samplingRate.value); 
    }   

    public void setFilter(PmFilterInfo filter) {
        // Goes through the overridable hook so that the extended subclass sends its additional
        // filter fields.
        setFilterInPm(filter);
    }
    

    protected void setFilterInPm(PmFilterInfo pmFilter) {
        NealLog.fine("Set filter for PM with ID = " + scannerId);
        int[] scannerIds = new int[1];
        scannerIds[0] = scannerId;

        PerformanceMonitoringIdListHolder rejectedScanners = new PerformanceMonitoringIdListHolder();

        // pmFilter, its observation object list and its triggering object must all be non-null,
        // because their getters are called directly.
        ObservationObject[] objectList = toObservationObject(pmFilter.getObservationObjectList());
        ObservationObject triggeringObject = new ObservationObject(
                pmFilter.getTriggeringObject().getInstanceList(), 
                pmFilter.getTriggeringObject().getInstanceAttributeList());
        // The recording type is passed on through its int value, so it has to be a value that the
        // IDL RecordingType accepts.
        RecordingType recordingType = RecordingType.from_int(pmFilter.getRecordingType().value);
        try {
            perfMonitorOps.filter_performance_monitoring_report(
                    scannerIds, 
                    recordingType, 
                    triggeringObject, 
                    objectList, 
                    toFilter(pmFilter.getFilter()), 
                    pmFilter.getTimeWindow(), 
                    pmFilter.getSamplingRate(), 
                    rejectedScanners);
            
            // Any rejected id for this one-element request means the filter was not applied to
            // this scanner.
            if (rejectedScanners.value.length > 0) {
                throw new PmException("Scanner id = " + scannerId + " is rejected.");
            }
        } catch (UserException ex) {
            throw new PmException(ex);
        }
    }

    /*
     * Convert a PmFilter to CORBA format.
     */
    protected 
        PerformanceIRPConstDefs.Filter toFilter(PmFilter pmFilter) {
        
        // Copies the attribute name and value straight into the CORBA Filter struct.
        return new PerformanceIRPConstDefs.Filter(
                pmFilter.getAttributeName(), 
                pmFilter.getAttributeValue());
    }

    /*
     * Convert to CORBA format.
     */
    protected 
        PerformanceIRPConstDefs.ObservationObject[] toObservationObject(
            PmObservationObject[] list) {
        
        // Converts element by element into an array of the same length. An empty input gives an
        // empty array, and a null input fails.
        PerformanceIRPConstDefs.ObservationObject[] observObjects = 
            new PerformanceIRPConstDefs.ObservationObject[list.length];
        
        for (int i = 0; i < observObjects.length; ++i) {
            observObjects[i] = new PerformanceIRPConstDefs.ObservationObject(
                    list[i].getInstanceList(), list[i].getInstanceAttributeList()); 
        }
        return observObjects;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        boolean equals = false;
        // Comparing with getClass means a CelloPm and a CelloPmExtended with the same id are not
        // equal.
        if (obj != null && obj.getClass().equals(this.getClass())) {
            CelloPm other = (CelloPm) obj; 
            equals = other.getId() == getId(); 
        }
        return equals;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Returning the id keeps the hash consistent with equals, which compares ids only.
        return getId();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName());
        buffer.append(": ");
        buffer.append("id=");
        buffer.append(getId());
        buffer.append(", pmInfo=");
        // getPmInfo contacts the node. A failure, including a PmException, is caught so that
        // toString still returns, for example "id=7, pmInfo=unavailable (...)".
        try {
            buffer.append(getPmInfo()); 
        } catch (RuntimeException e) {
            buffer.append("unavailable (" + e + ")");
        }
        return buffer.toString();
    }

    /*
     * (non-Javadoc) @see se.elnolia.cello.neal.pm.Pm#getId()
     */
    public int getId() {
        return scannerId;
    }    

    /**
     * Fixed snapshot of one lookup result, which does not contact the node again.
     */
    static class ScannerInfo implements PmInfo {
        
        private String name;
        private boolean isActive;
        private int granularityPeriod;
        private PmAttributeContainerImpl pmAttrMOContainer;
        
        ScannerInfo(String name, boolean isActive, int granularityPeriod, 
                PmAttributeContainerImpl container) {
            this.name = name; 
            this.isActive = isActive;
            this.granularityPeriod = granularityPeriod;
            pmAttrMOContainer = container;
        }
    
        public int getGranularityPeriod() { return granularityPeriod; }
        public boolean isActive() { return isActive; }
        public String getName() { return name; }
        public PmAttributeContainer getPmAttributeContainer() {
            return pmAttrMOContainer;
        }
            
        /**
         * Produces output such as "...ScannerInfo:name=x,granularity period=900,is active=true,pm
         * attributes=...".
         */
        public String toString(){
            
            StringBuffer buffer = new StringBuffer();
            buffer.append(this.getClass().getName());
            buffer.append(":"); 
            buffer.append("name=" + getName() + ",");
            buffer.append("granularity period=" + getGranularityPeriod() + ",");
            buffer.append("is active=" + isActive() + ",");
            buffer.append("pm attributes=" + getPmAttributeContainer());
            return buffer.toString();
        }
        
    }
}
