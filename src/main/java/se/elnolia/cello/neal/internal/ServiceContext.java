package se.elnolia.cello.neal.internal;

import BasicConfig.MIBRef;

import CelloAlarmIRPExtension.AlarmIRPExtensionOperations;

import ConfigExtended.ConfigurationExtended;
import ConfigExtended.NotificationProducer;

import PerformanceIRPSystem._PerformanceIRPOperations;

import PmServiceExtended.PerformanceMonitoringExtendedOperations;

import org.omg.CORBA.UserException;
import org.omg.CosNaming.NamingContext;
import org.omg.PortableServer.Servant;
import org.threegppsa5.AlarmIRPSystem._AlarmIRPOperations;
import org.threegppsa5.NotificationIRPSystem._NotificationIRPOperations;
import org.threegppsa5.PerformanceIRPSystem._PerformanceMonitoringOperations;

import se.elnolia.cello.ProductInventory.InventoryService;
import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.internal.omsi_version.AlarmIRPOperationsAdapter;
import se.elnolia.cello.neal.internal.omsi_version.ConfigurationExtendedAdapter;

/**
 * Class holding NEAL services
 */
public interface ServiceContext

{
    /**
     * The ORB passed to init.
     */
    NealOrb getNealOrb();

    Node getNode();

    // *************** Communication and Security Related Services ***************

    /**
     * Connects the servant.
     *
     * @see #disconnect(Servant)
     */
    void connect(Servant servant);

    /**
     * Disconnects the servant.
     *
     * @see #connect(Servant)
     * @see NealOrb#disconnect(Servant)
     */
    void disconnect(Servant servant);

    /**
     * Returns the object reference for the given servant.
     */
    org.omg.CORBA.Object servant_to_reference(Servant p_servant);

    /**
     * Returns the servant for a given object reference.
     */
    Servant reference_to_servant(org.omg.CORBA.Object p_obj);

    /**
     * Returns true if the Configuration Service is encrypted and false if the Configuration Service is not encrypted.
     *
     * It is NOT guaranteed that all plugins and services associated with this ServiceContext use the same level of encryption
     * as the Configuration Service.
     * <br>
     * Returns null if it is not possible to figure out if the Configuration Service is encrypted or not.
     *
     * @return true means Configuration Services is encrypted
     */
    Boolean isCmServiceSecure();

    // *************** Utilities ************************************************


    /**
     * Returns a NameValueFactory appropriate for this node
     */
    InternalNameValueFactory getNameValueFactory();

    /**
     * Returns a TaskRunner appropriate for this node
     */
    TaskRunner getTaskRunner(String userTemplate);

    /**
     * Every service is resolved by name under this context. free() releases it and sets it to
     * null.
     */
    NamingContext getRootNamingContext();

    // *************** Fault Management Service *********************************

    _AlarmIRPOperations getAlarmIRPOps();

    /**
     * In ServiceContextImpl, this and the other service getters resolve their service on first use
     * and throw CppOamException when that fails.
     */
    AlarmIRPExtensionOperations getAlarmIRPExtOps();

    /**
     * The adapter is built around the alarm operations. It is replaced whenever those are set,
     * even when they are set to null.
     */
    AlarmIRPOperationsAdapter getAlarmIRPAdapter();

    // *************** Configuration Service ************************************

    ConfigurationExtended getConfigurationExtended();

    /**
     * The adapter is built around the configuration service and is replaced whenever that service
     * is set.
     */
    ConfigurationExtendedAdapter getConfigurationAdapter();

    // *************** Product Inventory Service ************************************

    MIBRef getMibRef();

    InventoryService getInventoryService();

    // *************** Notification Service *************************************

    _NotificationIRPOperations getNotificationIRPOps();

    /**
     * Obtained from the configuration service. May be null; that case is only logged.
     */
    NotificationProducer getNotificationProducer();

    // *************** Performance Monitoring Service ***************************

    _PerformanceMonitoringOperations getPerfMonitorOps();

    /**
     * May be null when the node does not support the extended interface. This case does not raise
     * an exception.
     */
    PerformanceMonitoringExtendedOperations getPerfMonExtOps();

    /**
     * A null value here is what makes ServiceContextImpl re-run the Performance Monitoring lookup.
     */
    _PerformanceIRPOperations getPerfIRPOps();

    // **************** Other Functions ******************************************


    /**
     * Initializes the <code>ServiceContext</code> with the {@link se.elnolia.cello.neal.Node} and the {@link NealOrb}
     * instances associated with this <code>ServiceContext</code> instance.
     * All services are required to be available.
     */
    void init(Node node, NealOrb nealOrb, NamingContext rootNamingContext) throws UserException;

    /**
     * Initializes the <code>ServiceContext</code> with the {@link se.elnolia.cello.neal.Node} and the {@link NealOrb}
     * instances associated with this <code>ServiceContext</code> instance.
     * 
     * @param node The <code>Node</code> associated with this <code>ServiceContext</code> instance.
     * @param nealOrb The <code>NealOrb</code> instance to associate with this <code>ServiceContext</code>.
     * @param rootNamingContext The root naming context.
     * @param throwExceptions Set flag to <code>TRUE</code> to throw exceptions, if not then services that fail to
     *                        initialize are left unset.
     * @throws UserException If a fault occur when initializing the <code>ServiceContext</code>.
     */
    void init(Node node, NealOrb nealOrb, NamingContext rootNamingContext, boolean throwExceptions) throws UserException;

    /**
     * Releases the services and the root naming context held by this <code>ServiceContext</code> instance.
     */
    void free();
}
