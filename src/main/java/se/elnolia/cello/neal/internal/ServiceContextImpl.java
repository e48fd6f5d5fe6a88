/*
 * Resolves the node's OAM CORBA services by name from a root naming context, narrows them to typed
 * stubs and hands them out through getters. init stores the ORB, node and naming context first,
 * then resolves four service groups; when throwExceptions is false each group's failure is logged
 * and its key field cleared instead of propagating. Every service getter first calls a check
 * method that re-runs its group's init while the group's key field is null, so a service missing
 * at init is retried on first use and reported as CppOamException if it still fails. free releases
 * the held stubs and the naming context.
 */
package se.elnolia.cello.neal.internal;

import BasicConfig.MIBRef;

import CelloAlarmIRPExtension.AlarmIRPExtensionHelper;
import CelloAlarmIRPExtension.AlarmIRPExtensionOperations;

import ConfigExtended.ConfigurationExtended;
import ConfigExtended.ConfigurationExtendedHelper;
import ConfigExtended.NotificationProducer;

import PerformanceIRPSystem._PerformanceIRPOperations;
import PerformanceIRPSystem._PerformanceIRPOperationsHelper;

import PmServiceExtended.PerformanceMonitoringExtendedHelper;
import PmServiceExtended.PerformanceMonitoringExtendedOperations;

import org.omg.CORBA.UserException;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.PortableServer.Servant;
import org.threegppsa5.AlarmIRPSystem._AlarmIRPOperations;
import org.threegppsa5.AlarmIRPSystem._AlarmIRPOperationsHelper;
import org.threegppsa5.NotificationIRPSystem._NotificationIRPOperations;
import org.threegppsa5.NotificationIRPSystem._NotificationIRPOperationsHelper;
import org.threegppsa5.PerformanceIRPSystem._PerformanceMonitoringOperations;
import org.threegppsa5.PerformanceIRPSystem._PerformanceMonitoringOperationsHelper;

import se.elnolia.cello.ProductInventory.InventoryService;
import se.elnolia.cello.ProductInventory.InventoryServiceHelper;
import se.elnolia.cello.neal.CppOamException;
import se.elnolia.cello.neal.NealRuntimeException;
import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.cm.OfflineCmUtil;
import se.elnolia.cello.neal.internal.omsi_version.AlarmIRPOperationsAdapter;
import se.elnolia.cello.neal.internal.omsi_version.ConfigurationExtendedAdapter;

/**
 * Implementation of ServiceContext
 */
public class ServiceContextImpl
    implements ServiceContext
{
    /**
     * Used by connect, disconnect and the reference conversions; protected so subclasses can read
     * it.
     */
    protected NealOrb nealOrb;
    protected Node node;

    // Naming Context
    private NamingContext rootNamingContext;

    // Configuration Management Service
    private ConfigurationExtended configurationExtended;
    /**
     * Set by initConfigurationService and may stay null, with only a warning logged, when the
     * configuration service returns no producer.
     */
    private NotificationProducer notificationProducer;
    /**
     * Rebuilt on every setConfigurationExtended call, including calls with null.
     */
    private ConfigurationExtendedAdapter configurationAdapter;

    // Fault Management Service
    private _AlarmIRPOperations alarmIRPOps;
    /**
     * Narrowed from the same naming-service entry as alarmIRPOps, but not tested by
     * checkFaultManagementService.
     */
    private AlarmIRPExtensionOperations alarmIRPExtOps;

    // Notification Service
    private _NotificationIRPOperations notificationIRPOps;

    // Product Inventory Service
    private InventoryService inventoryService;

    // Performance Monitoroing Service
    private _PerformanceMonitoringOperations perfMonitorOps;
    /**
     * Key field for the performance group: checkPerformanceMonitoringService tests only this, so
     * if it is null the whole group is resolved again.
     */
    private _PerformanceIRPOperations perfIRPOps;
    /**
     * Stays null when the node's performance object cannot be narrowed to the extended interface.
     */
    private PerformanceMonitoringExtendedOperations perfMonExtOps = null;

    // Cached objects
    private MIBRef mibRef;

    // Adapters
    private AlarmIRPOperationsAdapter alarmIRPAdapter;

    // *************** Service Name Space ***************

    private static final String NS_CM_NAME = "CelloConfigurationService";            // name registered in CORBA Name Space
    /**
     * Passed to get_MIB on the configuration service, not looked up in the naming context.
     */
    private static final String CELLO_MIB_NAME = "Cello";                            // name of an MIB in Configuration Management Service
    private static final String NS_NOTIF_NAME = "NOTIFICATION_IRP_VERSION_1_1";      // Notification Service in CORBA Name Space
    private static final String NS_ALARM_NAME = "ALARM_IRP_VERSION_1_1";             // name registered in CORBA Name Space
    /**
     * Each of these names is resolved by resolveService as a single name component with an empty
     * kind.
     */
    private static final String NS_PM_NAME = "CelloPerformanceMonitoring";           // name registered in CORBA Name Space
    private static final String NS_PM_IRP_NAME = "CelloPmNotifications";             // name registered in CORBA Name Space
    private static final String NS_PI_NAME = "CelloInventoryService";

    // - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // Methods and members for unit testing only:
    private static ServiceContext theMockServiceContext;
    
    /**
     * Static, so it changes what create returns for every caller in the JVM; passing null restores
     * normal construction.
     */
    public static void setMockServiceContext(ServiceContext mockServiceContext) {
        theMockServiceContext = mockServiceContext;
    }    

    /**
     * Returns the substitute context if one is set, otherwise a new uninitialized instance; either
     * way the caller must still call init.
     */
    public static ServiceContext create() {
        return ServiceContextImpl.theMockServiceContext != null
            ? ServiceContextImpl.theMockServiceContext
            : new ServiceContextImpl();
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - -

    // ********************************************************************************
    // *** Constructors
    // ********************************************************************************

    protected ServiceContextImpl() {
    }

    // ********************************************************************************
    // *** Methods implementing the ServiceContext interface
    // ********************************************************************************

    public void init(Node node, NealOrb nealOrb, NamingContext rootNamingContext)
        throws UserException
    {
        // Strict mode: the first group that fails aborts init and the groups after it are never
        // attempted.
        init(node, nealOrb, rootNamingContext, true);
    }

    public void init(Node node, NealOrb nealOrb, NamingContext rootNamingContext, boolean throwExceptions)
        throws UserException {
        this.nealOrb = nealOrb;
        this.node = node;
        // Must happen before any init method, because resolveService reads the naming context
        // through getRootNamingContext.
        setRootNamingContext(rootNamingContext);

        // Order is fault management, product inventory, configuration, then performance
        // monitoring; in this branch any exception stops the remaining steps.
        if (throwExceptions) {
            NealLog.fine("Initializing OAM services. All services are required to be available");
            initFaultManagmentService();
            initProductInventoryService();
            initConfigurationService();
            initPerformanceMonitoringService();
        } else {
            NealLog.fine("Initializing OAM services. All services are not required to be available");
            // Each group has its own try so one missing service does not keep the later ones from
            // resolving; catching Exception also covers runtime errors such as a failed narrow.
            try {
                initFaultManagmentService();
            } catch (Exception e) {
                NealLog.info("Fault Management Service not available");

                // setAlarmIRPOps also replaces the alarm adapter with one wrapping null;
                // notificationIRPOps is not reset here.
                setAlarmIRPOps(null);
                setAlarmIRPExtOps(null);

            } // try
            try {
                initProductInventoryService();
            } catch (Exception e) {
                NealLog.info("Product Inventory Service not available");

                setInventoryService(null);

            } // try
            try {
                initConfigurationService();
            } catch (Exception e) {
                NealLog.info("Configuration Service not available");

                // Clearing the key field makes the first configuration getter retry; mibRef and
                // notificationProducer keep whatever was set before the failure.
                setConfigurationExtended(null);

            } // try
            try {
                initPerformanceMonitoringService();
            } catch ( Exception e ) {
                NealLog.info( "Performance Monitoring Service not available" );

                // perfIRPOps is the field the performance check tests, so clearing it makes the
                // first performance getter retry the whole group.
                setPerfIRPOps( null );

            } // try
        }
    }

    /**
     * Initialize the pointers to the CORBA interfaces for PI service.
     * @throws UserException
     */
    protected void initProductInventoryService() throws UserException {
        // NotFound, CannotProceed or InvalidName from the naming context propagate to the caller
        // as UserException.
        org.omg.CORBA.Object obj = resolveService(NS_PI_NAME);
        setInventoryService(InventoryServiceHelper.narrow(obj));

    }

    /**
     * Initialize the pointers to the CORBA interfaces for PM service.
     * @throws UserException
     */
    protected void initPerformanceMonitoringService() throws UserException {
        org.omg.CORBA.Object obj = resolveService(NS_PM_NAME);
        setPerfMonitorOps(_PerformanceMonitoringOperationsHelper.narrow(obj));
        // The extended interface is optional: any exception from narrowing is logged and
        // swallowed, leaving perfMonExtOps unchanged.
        try {
            setPerfMonExtOps(PerformanceMonitoringExtendedHelper.narrow(obj));
        } catch (Exception e) {
            // No generic server
            NealLog.info("Generic Performance Monitoring not supported by the node");
        }
        // The performance IRP stub lives under its own name, so a node that has the monitoring
        // service but not this entry still fails the group here.
        obj = resolveService(NS_PM_IRP_NAME);
        setPerfIRPOps(_PerformanceIRPOperationsHelper.narrow(obj));
    }

    /**
     * Initialize the pointers to the CORBA interfaces for AM service.
     * @throws UserException
     */
    protected void initFaultManagmentService() throws UserException {
        // The alarm entry is resolved twice, once for each interface it is narrowed to.
        org.omg.CORBA.Object obj = resolveService(NS_ALARM_NAME);
        setAlarmIRPOps(_AlarmIRPOperationsHelper.narrow(obj));
        setAlarmIRPExtOps(AlarmIRPExtensionHelper.narrow(resolveService(NS_ALARM_NAME)));
        // The notification IRP is resolved as part of fault management, which is why its getter
        // uses the fault management check.
        obj = resolveService(NS_NOTIF_NAME);
        setNotificationIRPOps(_NotificationIRPOperationsHelper.narrow(obj));
    }

    /**
     * Initialize the pointers to the CORBA interfaces for
     * Configuration Service(CM).
     * Lookup the "Cello MIB" and notification producer in CM-service.
     */
    protected void initConfigurationService() throws UserException {
        org.omg.CORBA.Object obj = resolveService(NS_CM_NAME);
        setConfigurationExtended(ConfigurationExtendedHelper.narrow(obj));

        // Get the MIBRef for the Cello MIB
        MIBRef mibRef;
        // getConfigurationExtended runs checkConfigurationService, which passes without
        // re-resolving because the field was just set.
        mibRef = getConfigurationExtended().get_MIB(CELLO_MIB_NAME, null);
        // A missing MIB is only logged, not treated as failure, so getMibRef can return null after
        // a successful init.
        if (mibRef == null) {
            NealLog.warning("Failed to retreive MIB '" + CELLO_MIB_NAME + "' from OAM service '" + NS_CM_NAME + "'");
        }
        setMibRef(mibRef);

		NotificationProducer notificationProducer = getConfigurationExtended().get_notification_producer();
        if (notificationProducer == null) {
            NealLog.warning("Failed to get the NotificationProducer from OAM service '" + NS_CM_NAME + "'");
        }
        setNotificationProducer(notificationProducer);
    }

    /**
     * Builds a one-component name from the given id with an empty kind and resolves it against the
     * root context.
     */
    private org.omg.CORBA.Object resolveService(String name) throws UserException {
        NameComponent[] nc =
            { new NameComponent(name, "") };

        return getRootNamingContext().resolve(nc);

    }

    /**
     * Releases each stub that is non-null; only the naming context is set to null afterwards, the
     * stub fields keep their references. mibRef and notificationProducer are not released here.
     */
    public void free() {
        if (inventoryService != null) {
            inventoryService._release();
        }
        if (perfMonitorOps != null) {
            perfMonitorOps._release();
        }
        // The extended operations types are not declared as CORBA objects, so the cast is needed
        // to call _release on the narrowed stub.
        if (perfMonExtOps != null) {
            ((org.omg.CORBA.Object) perfMonExtOps)._release();
        }
        if (perfIRPOps != null) {
            perfIRPOps._release();
        }
        if (alarmIRPOps != null) {
            alarmIRPOps._release();
        }
        if (alarmIRPExtOps != null) {
            ((org.omg.CORBA.Object) alarmIRPExtOps)._release();
        }
        if (notificationIRPOps != null) {
            notificationIRPOps._release();
        }
        if (configurationExtended != null) {
            configurationExtended._release();
        }
        if ( getRootNamingContext() != null) {
            getRootNamingContext()._release();
            setRootNamingContext(null);
        }
    }

    // ********************************************************************************
    // *** Getter and setter methods
    // ********************************************************************************

    // === Methods for the Internal Local Configuration Manager Stub =============

    public MIBRef getMibRef() {
        // May trigger initConfigurationService if the configuration service was not yet resolved;
        // a failure surfaces as CppOamException.
        checkConfigurationService();
        return mibRef;
    }

    protected void setMibRef(MIBRef mibRef) {
        this.mibRef = mibRef;
    }

    // === Methods for the Internal Local Alarm IRP Stub =============

    public _AlarmIRPOperations getAlarmIRPOps() {
        checkFaultManagementService();
        return alarmIRPOps;
    }

    public AlarmIRPExtensionOperations getAlarmIRPExtOps() {
        checkFaultManagementService();
        return alarmIRPExtOps;
    }

    /**
     * The adapter is created inside setAlarmIRPOps, so it always wraps the current alarmIRPOps
     * value.
     */
    public AlarmIRPOperationsAdapter getAlarmIRPAdapter() {
        checkFaultManagementService();
        return alarmIRPAdapter;
    }

    /**
     * A new adapter is built on every call, including calls with null.
     */
    protected void setAlarmIRPOps(_AlarmIRPOperations alarmIRPOps) {
        this.alarmIRPOps = alarmIRPOps;

        // Create the Alarms Adapter
        this.alarmIRPAdapter = new AlarmIRPOperationsAdapter( alarmIRPOps );
    }

    protected void setAlarmIRPExtOps(AlarmIRPExtensionOperations alarmIRPExtOps) {
        this.alarmIRPExtOps = alarmIRPExtOps;
    }

    // === Methods used to get the names of Configuration Manager detailes =============

    public ConfigurationExtended getConfigurationExtended() {
        checkConfigurationService();
        return configurationExtended;
    }

    public ConfigurationExtendedAdapter getConfigurationAdapter() {
        checkConfigurationService();
        return configurationAdapter;
    }

    protected void setConfigurationExtended(ConfigurationExtended configurationExtended) {
        this.configurationExtended = configurationExtended;

        // Create the ConfigurationExtendedAdapter
        this.configurationAdapter =
            new ConfigurationExtendedAdapter(configurationExtended);
    }

    // === Methods for the Internal Local Product Inventory Service =============
    
	public InventoryService getInventoryService() {
		checkProductInventoryService();
		return inventoryService;
	}

    protected void setInventoryService( InventoryService inventoryService ) {
		this.inventoryService = inventoryService;
	}

    // === Methods for the Internal Local Notification IRP Stub =============

    public _NotificationIRPOperations getNotificationIRPOps() {
        // Guarded by the fault management check, because the notification IRP is resolved in that
        // group.
        checkFaultManagementService();
        return notificationIRPOps;
    }

    protected void setNotificationIRPOps(_NotificationIRPOperations notificationIRPOps) {
        this.notificationIRPOps = notificationIRPOps;
    }

    public NotificationProducer getNotificationProducer() {
        checkConfigurationService();
        return notificationProducer;
    }

    protected void setNotificationProducer( NotificationProducer notificationProducer) {
        this.notificationProducer = notificationProducer;
    }

    // === Methods for the Internal Local Performance Monitoring Service ==============

    public _PerformanceMonitoringOperations getPerfMonitorOps() {
        checkPerformanceMonitoringService();
        return perfMonitorOps;
    }

    public PerformanceMonitoringExtendedOperations getPerfMonExtOps() {
        checkPerformanceMonitoringService();
        return perfMonExtOps;
    }

    protected void setPerfMonitorOps(_PerformanceMonitoringOperations perfMonitorOps) {
        this.perfMonitorOps = perfMonitorOps;
    }

    public _PerformanceIRPOperations getPerfIRPOps() {
        checkPerformanceMonitoringService();
        return perfIRPOps;
    }

    /**
     * Public, unlike most other setters, so callers outside the package can replace the
     * performance IRP stub.
     */
    public void setPerfIRPOps(_PerformanceIRPOperations perfIRPOps) {
        this.perfIRPOps = perfIRPOps;
    }

    // === For internal use mainly ===== =============

    public void setPerfMonExtOps(
            PerformanceMonitoringExtendedOperations perfMonExtOps) {
        this.perfMonExtOps = perfMonExtOps;
    }

    // ================================================================================
    // === Methods implementing the 'ServiceContext' interface =====
    // ================================================================================

    public void connect(Servant servant) {
        // Connects the servant, then converts its reference to a string only to log it;
        // UserException is wrapped in NealRuntimeException because the interface method declares
        // no checked exceptions.
        try {
            nealOrb.connect(servant);

            final String ior = nealOrb.object_to_string(servant_to_reference(servant));

            NealLog.finest("Connecting servant " + ior + " (" + nealOrb.getHostname(ior) + ")");

        } catch (UserException e) {
            throw new NealRuntimeException("Failed to connect to servant=" + servant + "!", e);
        }
    }

    public void disconnect(Servant servant) {
        nealOrb.disconnect(servant);
    }

    public org.omg.CORBA.Object servant_to_reference(Servant servant) {
        return nealOrb.servant_to_reference(servant);
    }

    public Servant reference_to_servant(org.omg.CORBA.Object obj) {
        return nealOrb.reference_to_servant(obj);
    }

    /**
     * Reads the field directly without the lazy check, so an unresolved configuration service
     * yields null instead of triggering a lookup.
     */
    public Boolean isCmServiceSecure() {
        Boolean secure = null;
        if (configurationExtended != null) {
            secure = nealOrb.isSecure(configurationExtended);
        }
        return secure;
    }

    public InternalNameValueFactory getNameValueFactory() {
        // The cast relies on the offline factory's result also implementing
        // InternalNameValueFactory.
        return (InternalNameValueFactory) OfflineCmUtil.getNameValueFactory();
    }

    public TaskRunner getTaskRunner(String userTemplate) {
        // Each call creates a new runner for the given template; nothing is cached.
        return new ImmediateTaskRunner(userTemplate);
    }

    public NamingContext getRootNamingContext() {
        return rootNamingContext;
    }

    protected void setRootNamingContext(NamingContext rootNamingContext) {
        this.rootNamingContext = rootNamingContext;
    }

    public NealOrb getNealOrb() {
        return nealOrb;
    }

    public Node getNode() {
        return node;
    }

    // ================================================================================
    // === Other Methods ==============================================================
    // ================================================================================

    protected void checkConfigurationService() {
        // A null field means the service was never resolved or was cleared after a failed init;
        // either way a fresh lookup is tried.
        if (configurationExtended == null) {
            try {
                initConfigurationService();
            } catch (UserException e) {
                // Unlike the other check methods, this one keeps the original exception as the
                // cause.
                throw new CppOamException("Configuration Service not available", e );
            } // try
        } // if
    }

    protected void checkFaultManagementService() {
        // Only alarmIRPOps is tested; re-running the init re-resolves the alarm, alarm extension
        // and notification stubs together.
        if ( alarmIRPOps == null ) {
            try {
                initFaultManagmentService();
            } catch (UserException e) {
                throw new CppOamException( "Fault Management Service not available: " + e.toString());
            } // try
        } // if
    }

    protected void checkPerformanceMonitoringService() {
        // Tests perfIRPOps, the last stub set by the group's init, so a partially resolved group
        // is retried from the start.
        if ( perfIRPOps == null ) {
            try {
                initPerformanceMonitoringService();
            } catch (UserException e) {
                throw new CppOamException("Performance Monitoring Service not available: " + e.toString() );
            } // try
        } // if
    }

	protected void checkProductInventoryService() {
		// A failed lookup is reported with the exception's text in the message rather than as a
		// chained cause.
		if (inventoryService == null) {
            try {
                initProductInventoryService();
            } catch (UserException e) {
                throw new CppOamException( "Product Inventory Service not available: " + e.toString() );
            } // try
		} // if inventoryService==null
	} // checkProductInventoryService

}
