/*
 * Creates and looks up performance monitoring scanners through the IRP operation objects held by
 * the ServiceContext, returning each one as a Pm wrapper. Every public create overload ends in the
 * private createPm, where a generic flag chooses between the extended and the legacy create
 * operation. The new id is then wrapped by createSupportedPm, which picks CelloPm or
 * CelloPmExtended from the IRP versions the node reports, whatever that flag was. init must run
 * before any other call because every method reads serviceContext; after free they fail with a
 * NullPointerException.
 */
package se.elnolia.cello.neal.pm;

import CommonIRPConstDefs.Signal;

import PerformanceIRPConstDefs.Destination;
import PerformanceIRPConstDefs.FailureInformation;
import PerformanceIRPConstDefs.FailureInformationHolder;
import PerformanceIRPConstDefs.PerformanceMonitoring;
import PerformanceIRPConstDefs.PerformanceMonitoringListHolder;
import PerformanceIRPConstDefs.PerformanceMonitoringState;
import PerformanceIRPConstDefs.Schedule;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

import se.elnolia.cello.neal.internal.NealLog;
import se.elnolia.cello.neal.internal.OamService;
import se.elnolia.cello.neal.internal.ServiceContext;
import se.elnolia.cello.neal.internal.omsi_version.SheduleAdapter;
import se.elnolia.cello.neal.internal.omsi_version.UtcTAdapter;

/**
 * Performance Monitoring Scanner factory
 * 
 */
class CelloPmService implements PmService, OamService {
    /**
     * Set by init and cleared by free; every IRP operation object used here is fetched from it at
     * call time.
     */
    private ServiceContext serviceContext;

    /**
     * When this string appears anywhere in the list from getIRPVersion, createSupportedPm returns
     * the extended wrapper.
     */
    private static final String EXT_IRP_VERSION = "2:3";

    public void init(ServiceContext context) throws NotFound, CannotProceed, InvalidName {
        this.serviceContext = context;
    }

    public void free() {
        this.serviceContext = null;
    }

    public Pm createPm(String name, PmAttributeContainer attributeContainer, boolean active, int granularity_period) {
        return createPm(name, attributeContainer, active, granularity_period, false);
    }

    public Pm createPm(PmInfo pmInfo) {
        return createPm(pmInfo, false);
    }

    public Pm createGenericPm(String name, PmAttributeContainer attributeContainer, boolean active,
            int granularity_period) {
        return createPm(name, attributeContainer, active, granularity_period, true);
    }

    public Pm createGenericPm(PmInfo pmInfo) {
        return createPm(pmInfo, true);
    }

    /**
     * Shared worker for all create calls. The container must be a PmAttributeContainerImpl because
     * its observation arrays are read through a cast, so any other implementation fails with
     * ClassCastException. The scanner always gets an empty schedule and the FILE destination, and
     * its state is ACTIVE or SUSPENDED according to the active flag.
     */
    private Pm createPm(String name, PmAttributeContainer attributeContainer, boolean active, int granularity_period,
            boolean generic) {
        try {
            IntHolder perfMonId = new IntHolder();
            Schedule schedule = createEmptySchedule();
            // the summary interval equals the granularity period
            int summary_interval = granularity_period;
            FailureInformationHolder failureInfoHolder = new FailureInformationHolder();
            Signal signal;
            if (generic) {
                // Generic scanners need the extended operations; when the context has none, the
                // call fails before anything is sent to the node.
                if (null == serviceContext.getPerfMonExtOps()) {
                    NealLog.severe("Performance Monitoring extended not supported in this version");
                    throw new PmException("Generic Pm scanners not supported in this version");
                }
                NealLog.fine("Creating generic PM");
                signal = serviceContext.getPerfMonExtOps().create_generic_performance_monitoring(
                        ((PmAttributeContainerImpl) attributeContainer).getObservationClasses(),
                        ((PmAttributeContainerImpl) attributeContainer).getObservationObjects(), granularity_period,
                        schedule, summary_interval, Destination.FILE, name, active
                                ? PerformanceMonitoringState.ACTIVE : PerformanceMonitoringState.SUSPENDED, perfMonId,
                        failureInfoHolder);
            } else {
                NealLog.fine("Creating legacy PM");
                signal = serviceContext.getPerfMonitorOps().create_performance_monitoring(
                        ((PmAttributeContainerImpl) attributeContainer).getObservationClasses(),
                        ((PmAttributeContainerImpl) attributeContainer).getObservationObjects(), granularity_period,
                        schedule, summary_interval, Destination.FILE, name, active
                                ? PerformanceMonitoringState.ACTIVE : PerformanceMonitoringState.SUSPENDED, perfMonId,
                        failureInfoHolder);
            }

            // A non-OK signal becomes a PmException whose message comes from the failure holder. A
            // missing class is checked before a missing instance, and any other failure value gets
            // a message naming the operation that was called.
            if (signal != Signal.OK) {
                if (failureInfoHolder.value == FailureInformation.OBJECTCLASS_NOT_EXIST) {
                    throw new PmException("Object class doesn't exist");
                } else if (failureInfoHolder.value == FailureInformation.OBJECT_NOT_EXIST) {
                    throw new PmException("Object instance doesn't exist");
                } else if (generic) {
                    throw new PmException(
                            "create_generic_performance_monitoring() returned NOT OK but failure information holder says NO FAILURE?!");
                } else {
                    throw new PmException(
                            "create_performance_monitoring() returned NOT OK but failure information holder says NO FAILURE?!");
                }
            }

            // The create call filled perfMonId as an out parameter; its value is the scanner id
            // that gets wrapped.
            return createSupportedPm(perfMonId.value);

        } catch (UserException e) {
            // Checked IRP user exceptions leave this method as the unchecked PmException.
            throw new PmException(e);
        }
    }

    /**
     * Routes through the public four-argument methods, which reach the private worker with the
     * same generic flag.
     */
    private Pm createPm(PmInfo info, boolean generic) {
        if (generic) {
            return createGenericPm(info.getName(), info.getPmAttributeContainer(), info.isActive(), info
                    .getGranularityPeriod());
        } else {
            return createPm(info.getName(), info.getPmAttributeContainer(), info.isActive(), info
                    .getGranularityPeriod());
        }
    }

    /**
     * Asks the IRP for its version list on every call, so each created or listed scanner costs one
     * extra remote query. If EXT_IRP_VERSION is found at any position, the loop stops there and a
     * CelloPmExtended bound to the extended operations is returned.
     */
    private Pm createSupportedPm(int perfMonId) {
        boolean supportsExtensions = false;
        
        String[] versions = getIRPVersion();
        for (int i = 0; i < versions.length; i++) {
            if (EXT_IRP_VERSION.equals(versions[i])) {
                supportsExtensions = true;
                break;
            }
        }

        if (!supportsExtensions) {
            NealLog.fine("Creating regular PM with ID = " + perfMonId);
            return new CelloPm(perfMonId, serviceContext.getPerfMonitorOps());
        } else {
            NealLog.fine("Creating extended PM with ID = " + perfMonId);
            return new CelloPmExtended(perfMonId, serviceContext.getPerfMonExtOps());
        }
    }

    public Pm[] lookupAll() {
        try {
            // An empty object list is passed; only the filled result holder is read afterwards.
            String[] moiList = new String[] {};
            PerformanceMonitoringListHolder infoLH = new PerformanceMonitoringListHolder();

            serviceContext.getPerfMonitorOps().list_performance_monitorings(moiList, infoLH);

            // flatten the info
            PerformanceMonitoring[] perfMon = infoLH.value;
            // The result keeps the length and order of the IRP list, and an empty list gives an
            // empty array rather than null.
            Pm[] perfMonList = new Pm[perfMon.length];
            for (int i = 0; i < perfMon.length; i++) {
                perfMonList[i] = createSupportedPm(perfMon[i].performance_monitoring_id);
            }

            return perfMonList;
        } catch (UserException e) {
            throw new PmException(e);
        }
    }

    /**
     * Rebuilds the whole scanner list on each call and returns the first one with a matching id,
     * or null when none matches.
     */
    public Pm lookup(int pmId) {
        Pm[] allPms = lookupAll();
        for (int i = 0; i < allPms.length; i++) {
            if (allPms[i].getId() == pmId) {
                return allPms[i];
            }
        }
        return null;
    }

    public PmAttributeContainer createPmAttributeContainer() {
        return new PmAttributeContainerImpl();
    }

    /**
     * Builds the schedule passed to every create call. It takes start and end times from newly
     * constructed UtcTAdapter objects and one repeated interval of 0, then the adapter converts it
     * to the IRP Schedule type.
     */
    private Schedule createEmptySchedule() {
        SheduleAdapter adapter = new SheduleAdapter();
        int repeatedIntervals[] = {0};

        adapter.start_time = new UtcTAdapter();
        adapter.end_time = new UtcTAdapter();
        adapter.repeated_intervals = repeatedIntervals;
        return (Schedule) adapter.toOmsi();
    }

    public String[] getIRPVersion() {
        return serviceContext.getPerfIRPOps().get_performance_IRP_version();
    }

}
