/*
 * Connects to a remote node through the stringified IOR of its CORBA naming service, chooses an
 * ORB (an external one from the config or the default one) and builds the CM, PM, PI and FM
 * service objects through factories that share one ServiceContext. The node's security state comes
 * from several sources in turn: a user system property, a properties file fetched over HTTP from
 * the node's web server, the CM service, the ORB's own secure state, and finally a default of off.
 * Adding the first connection listener starts a daemon poller thread, and setNodeAccessable turns
 * accessibility reports into lost, restored or security-changed events. free releases the
 * services, stops the poller and, depending on system properties, shuts down or resets the shared
 * default ORB. Equality, hashing, ordering and toString all go by the naming service IOR string.
 */
package se.elnolia.cello.neal;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.omg.CORBA.UserException;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;

import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.cm.CmServiceFactory;
import se.elnolia.cello.neal.fm.FmService;
import se.elnolia.cello.neal.fm.FmServiceFactory;
import se.elnolia.cello.neal.internal.NealLog;
import se.elnolia.cello.neal.internal.NealOrb;
import se.elnolia.cello.neal.internal.OamServiceFactory;
import se.elnolia.cello.neal.internal.ServiceContext;
import se.elnolia.cello.neal.internal.ServiceContextImpl;
import se.elnolia.cello.neal.internal.orb_version.NealOrbDefaultFactory;
import se.elnolia.cello.neal.pi.PiService;
import se.elnolia.cello.neal.pi.PiServiceFactory;
import se.elnolia.cello.neal.pm.PmService;
import se.elnolia.cello.neal.pm.PmServiceFactory;

/**
 * Implementation of Node.
 */
class CelloNode implements Node {

    /**
     * Path appended to the web server URL in readSecurityStateFromNode to form the URL of the
     * properties file that is downloaded.
     */
    private static final String SECURITY_FILE = "/cello/corbasecurity";

    /**
     * Security state recorded by saveOldSecState when the node becomes unreachable; while the node
     * stays down, setNodeAccessable compares reported states against it.
     */
    private int oldSecurityState = 0;

    /**
     * Key looked up in the downloaded properties; a value of ON in any letter case means secure.
     */
    private static final String SECURITY_PROPERTY = "CorbaSecurity";

    /**
     * System property that overrides the node's own state; here only an exact uppercase ON counts
     * as on.
     */
    private static final String CELLO_SECURITY_STATE = "CelloSecurityState";

    /**
     * Read only by free: when true, and shutdown is not requested, the default ORB instance is
     * kept.
     */
    private static final String NEAL_ORB_REUSE = "neal.orb.reuse";

    /**
     * Read only by free: when true, the default ORB is shut down and then reset.
     */
    private static final String NEAL_ORB_SHUTDOWN = "neal.orb.shutdown";

    /**
     * Shared with every service the factories create; free sets it to null.
     */
    private ServiceContext serviceContext;
    private String nodeNsIorString;
    private String webServerUrl;
    private String hostname;

    // The Security state of the connected ORB
    Boolean isOrbSecure;

    // Security state of the connected Cello Node
    // Read from the Node either from the file /cello/corbasecurity on the
    // node web server or from the CM service.
    Boolean isNodeSecure;

    /**
     * Each factory's get() returns the service that its create() built from the shared
     * ServiceContext in init.
     */
    private OamServiceFactory cmServiceFactory = new CmServiceFactory();
    private OamServiceFactory piServiceFactory = new PiServiceFactory();
    private OamServiceFactory pmServiceFactory = new PmServiceFactory();
    private OamServiceFactory fmServiceFactory = new FmServiceFactory();

    /**
     * The order is CM, PM, PI, FM; init creates the services in this order and free releases them
     * in the same order.
     */
    private OamServiceFactory[] oamServiceFactories = new OamServiceFactory[] {
        cmServiceFactory, pmServiceFactory, piServiceFactory, fmServiceFactory
    };

    /**
     * Started when the first listener is added; free clears the reference before interrupting the
     * thread.
     */
    private Thread pollerThread;
    List connectionListeners;

    /**
     * Last known reachability; it starts as true, so the first report of an unreachable node fires
     * a lost event.
     */
    private boolean nodeAccessable = true;
    private boolean allServicesRequired = true;

    /**
     * The node's security state is read over HTTP and passed to setSecurity before any ORB is
     * chosen or created.
     */
    CelloNode(CelloNodeConfig config) throws IOException {
        this.serviceContext = ServiceContextImpl.create();
        this.nodeNsIorString = config.getNsIorString();
        this.webServerUrl = config.getWebServerUrl();
        this.hostname = config.getHostname();
        this.allServicesRequired = config.isAllServicesRequired();


        connectionListeners = new ArrayList(5);

        //get security state from node
        NealLog.fine("Reading security state from the node");
        // getWebServerURL uses the configured URL or derives one from the hostname; if both are
        // absent it is null and the read returns null.
        this.isNodeSecure = readSecurityStateFromNode(getWebServerURL());
        // The system property wins; otherwise the HTTP result is used, and null leaves the default
        // factory's security state unchanged.
        setSecurity(isCorbaSecurityPropertyOn());

        NealOrb orb;
        // An external ORB becomes the default and is registered with the factory, and no audit
        // identity is applied to it.
        if (config.getOrb() != null) {
            NealOrb.setDefaultOrbAndPoa(config.getOrb(), config.
                    getSecurePoa(), config.getUnsecurePoa());
            orb = new NealOrb(config.getOrb(), config.getSecurePoa(), config.getUnsecurePoa());
            NealLog.fine("Setting external ORB and POA as default NealOrb");
            NealOrbDefaultFactory.setExternalNealOrb(orb);
        } else {
            orb = NealOrb.createDefaultNealOrb();
            // The audit identity is set only on a default ORB that reports itself secure;
            // otherwise the reason is just logged.
            String auditIdentity = config.getAuditIdentity();
            if (auditIdentity == null) {
                NealLog.finest("Auditidenity is null. Failed to set auditidentity");
            } else if (!orb.isOrbSecure()) {
                NealLog.finest("Orb is not secure. Failed to set auditidentity.");
            } else {
                orb.setAuditIdenity(auditIdentity);
            }
        }

        init(orb);
    }

    /**
     * Empty constructor for testing purposes.
     */
    CelloNode() {
    }

    /**
     * A null state keeps isOrbSecure null, so init later falls back to isSecure() when choosing
     * secure or unsecure use.
     */
    void setSecurity(Boolean securityState) {
        this.isOrbSecure = securityState;
        if (securityState != null) {
            NealOrbDefaultFactory.setSecurityState(securityState.booleanValue());
        }
    }

    /**
     * problemPhase is updated before each step so that the failure log names the step that threw;
     * a UserException is wrapped in CppOamException, which is rethrown without being declared and
     * so must be unchecked.
     */
    private void init(NealOrb orb) {

        String problemPhase = "resolve the Remote Naming Service from IOR";
        try {
            NamingContext remoteNamingContext = NamingContextHelper.narrow(
                orb.string_to_object(nodeNsIorString));

            problemPhase =
                    "initialize the interfaces to the O&M Services on the CPP node";
            serviceContext.init(this, orb, remoteNamingContext,
                                allServicesRequired);

            // Every service is created against the context initialised just above, so the context
            // must be initialised before this loop runs.
            for (int i = 0; i < oamServiceFactories.length; i++) {
                oamServiceFactories[i].create(serviceContext);
            }

            // The hostname is taken from the IOR only when the config supplied none.
            if (hostname == null) {
                problemPhase = "extract hostname from NameService IOR";
                hostname = orb.getHostname(nodeNsIorString);
            }

            problemPhase =
                    "determine the security state of the connected node";
            // An explicit state from setSecurity takes precedence; otherwise the isSecure()
            // fallback chain decides.
            orb.useSecure((isOrbSecure != null) ? isOrbSecure.booleanValue() :
                          isSecure());
            NealLog.fine("Node "
                         +
                         ((hostname == null) ? "" : hostname + " ") +
                         "is " + (isSecure() ? "" : "Not ") + "Secure");

        } catch (UserException e) {
            CppOamException ex = new CppOamException(e);
            NealLog.fine("Failed initializing Node!\n  Failed to "
                         + problemPhase + ".", ex);
            throw ex;
        } catch (RuntimeException e) {
            NealLog.fine("Failed initializing Node!\n  Failed to "
                         + problemPhase + ".", e);
            throw e;
        } catch (Error e) {
            NealLog.fine("Failed initializing Node!\n  Failed to "
                         + problemPhase + ".", e);
            throw e;
        }
    }

    /**
     * Reuses the ORB already held by serviceContext, so this only works before free, which sets
     * serviceContext to null.
     */
    public void init() {
        init(serviceContext.getNealOrb());
    }

    public synchronized void free() {
        // The null check makes repeated calls release the services only once.
        if (serviceContext != null) {

            for (int i = 0; i < oamServiceFactories.length; i++) {
                oamServiceFactories[i].get().free();
            }
            serviceContext.free();
            serviceContext = null;
        }

        if (pollerThread != null) {
            Thread t = pollerThread;
            pollerThread = null;
            t.interrupt();
        }

        //Node will try to shutdown the neal.orb if
        //neal.orb.shutdown is true
        if (System.getProperty(NEAL_ORB_SHUTDOWN,
                               "false").equalsIgnoreCase("true")) {
            NealOrbDefaultFactory.instance().shutdownOrb();
        }
        //node will free unless neal.orb.reuse is true and
        //neal.orb.shutdown is false
        if (!(System.getProperty(NEAL_ORB_REUSE,
                                "false").equalsIgnoreCase("true") &&
                !System.getProperty(NEAL_ORB_SHUTDOWN,
                                   "false").equalsIgnoreCase("true"))) {
            NealLog.fine("Resetting neal ORB instance");
            NealOrbDefaultFactory.free();
        } else {
            NealLog.fine("Keeping neal ORB instance");
        }
    }

    /**
     * Releases the node's resources if it is garbage collected without free having been called.
     */
    protected void finalize() throws Throwable {
        free();
        super.finalize();
    }

    String getHostname() {
        return this.hostname;
    }

    /**
     * Returns the Security state from the Cello Node by looking at the
     * CorbaSecurity attribute of the CM service. If the CM service is not
     * reachable, the method returns the cached state or a best guess of such.
     */
    public boolean isSecure() {

        // On the normal constructor path isNodeSecure already holds the web-server result, so the
        // CM service is asked only when that read failed; whichever value is found is cached for
        // later calls.
        if (isNodeSecure == null) {
            isNodeSecure = serviceContext.isCmServiceSecure();
        }

        if (isNodeSecure == null) {
            NealLog.
                    fine("Unable to determin CorbaSecurity state for CmService on Node using IOR.\n"
                         +
                         "   Resorting to unreliable download of CorbaSecurity property from\n"
                         + "   Node web server at " + getWebServerURL());
            // Same HTTP read as in the constructor, retried here, for example when the hostname
            // has since been taken from the IOR and a URL can now be derived.
            isNodeSecure = readSecurityStateFromNode(this.getWebServerURL());
        }

        if (isNodeSecure == null) {
            NealLog.
                    fine("Unable to determin CorbaSecurity state for CmService on Node using file on web server.\n"
                         + "   Examining Secure POA.");

            // A non-secure ORB implies an unsecure node; a secure ORB proves nothing, so the state
            // stays null and falls through to the default.
            if (!serviceContext.getNealOrb().isOrbSecure()) {
                isNodeSecure = Boolean.FALSE;
            }

        }

        if (isNodeSecure == null) {
            NealLog.warning("Unable to determin CorbaSecurityState of connected Node"
                         +
                         ((hostname != null) ? " " + hostname : "")
                         + ".\n   Assuming CorbaSecurity=OFF.");
            isNodeSecure = Boolean.FALSE;
        }
        return isNodeSecure.booleanValue();
    }

    /**
     * try to read the Corba Security property from the file
     * /cello/corbasecurity below the given web server URL
     */
    Boolean readSecurityStateFromNode(String hostname) {
        Boolean state = null;

        if (hostname == null) {
            return state;
        }

        HttpClient httpClient = null;
        URL url = null;

        try {
            url = new URL(hostname + SECURITY_FILE);
            Properties config = new Properties();
            httpClient = new HttpClient(url);
            config.load(httpClient.getInputStream());

            String prop = config.getProperty(SECURITY_PROPERTY);
            if (prop == null) {
                NealLog.fine(
                        "Failed to read property " + SECURITY_PROPERTY +
                        "\n   from URL=" + url +
                        "!");
                state = null;
            } else {
                NealLog.fine("CelloSecurityState on the node is " + prop);
                // ON or on gives TRUE, and any other present value gives FALSE.
                state = new Boolean("ON".equalsIgnoreCase(prop));
            }

        } catch (MalformedURLException e) {
            NealLog.warning("Failed to construct URL to read the property " +
                            SECURITY_PROPERTY + "\n   from \"" +
                            hostname + SECURITY_FILE);
        } catch (IOException e) {
            NealLog.fine("Failed loading the " + SECURITY_PROPERTY +
                         " flag \n   from URL=" + url, e);
        } finally {
            // Runs on success and on failure, so the HTTP connection is closed whenever one was
            // opened.
            if (httpClient != null) {
                httpClient.close();
            }
        }
        return state;
    }

    /**
     * Check system property for Cello security state
     * @return Boolean.TRUE - on
     *         Boolean.FALSE - off
     *         null - operation failed
     */
    Boolean isCorbaSecurityPropertyOn() {
        // Unlike the file check, this comparison is case-sensitive: "on" yields FALSE.
        if (System.getProperty(CELLO_SECURITY_STATE) != null) {
            NealLog.info("Using Orb security state defined by user");
            return new Boolean("ON".equals(System.getProperty(
                    CELLO_SECURITY_STATE)));
        }
        NealLog.info("Using Orb security state from the node ");
        // Returns the cached result of the constructor's HTTP read.
        return isNodeSecure; // Will be null if failed reading from node
    }

    /**
     * Returns the FM service built in init; the cast relies on the matching factory having created
     * that type.
     */
    public synchronized FmService getFmService() {
        return (FmService) fmServiceFactory.get();
    }

    public synchronized PmService getPmService() {
        return (PmService) pmServiceFactory.get();
    }

    public synchronized PiService getPiService() {
        return (PiService) piServiceFactory.get();
    }

    public synchronized CmService getCmService() {
        return (CmService) cmServiceFactory.get();
    }

    public synchronized String getWebServerURL() {
        // Derived once and cached: a configured URL takes precedence, and with neither a URL nor a
        // hostname the result is null.
        if ((webServerUrl == null) && (hostname != null)) {
            if (System.getProperty("SIM", "false").equalsIgnoreCase("true")) {
                webServerUrl = "http://" + hostname + ":8080";
            } else {
                webServerUrl = "http://" + hostname + ":80";
            }
        }
        return webServerUrl;
    }

    public synchronized void addConnectionListener(NodeConnectionListener listener) {
        connectionListeners.add(listener);
        // Only the move from zero to one listener starts a poller, so later listeners share the
        // same thread.
        if (connectionListeners.size() == 1) {
            this.pollerThread = new Thread(new Poller(this), "NodePoller" + this);
            pollerThread.setDaemon(true);
            pollerThread.start();
        }
    }

    public synchronized void removeConnectionListener(NodeConnectionListener
            listener) {
        connectionListeners.remove(listener);
        // Clearing the reference lets the next addConnectionListener start a new poller and makes
        // getPollerThread return null.
        if (connectionListeners.size() == 0) {
            pollerThread = null;
        }
    }

    public NealOrb getNealOrb() {
        return serviceContext.getNealOrb();
    }

    /**
     * Event types: 1 = connection lost, 2 = connection restored,
     * 3 = security state changed.
     */
    private synchronized void fireNealConnectionEvent(int eventType) {
        NealLog.fine("fireNealConnectionEvent " + eventType);
        NodeConnectionEvent event = new NodeConnectionEvent(this, eventType);
        // Listeners are copied into an array first, so a callback that adds or removes a listener
        // (allowed, because the lock is reentrant) does not disturb the iteration.
        NodeConnectionListener[] listeners =
                new NodeConnectionListener[connectionListeners.size()];

        int i = 0;
        for (Iterator iter = connectionListeners.iterator();
             iter.hasNext(); i++) {
            listeners[i] = (NodeConnectionListener) iter.next();
        }

        for (int j = 0; j < listeners.length; j++) {
            if (eventType == NodeConnectionEvent.CONNECTION_LOST) {
                listeners[j].connectionLost(event);
            } else if (eventType == NodeConnectionEvent.CONNECTION_RESTORED) {
                listeners[j].connectionRestored(event);
            } else if (eventType == NodeConnectionEvent.CONNECTION_SECURITY_CHANGED) {
                listeners[j].connectionRestored(event);
            }
        }

    }

    /**
     * Checks if the node's accessability has changed and sends the correct
     * kind
     * of events to the registered NodeConnectionListeners
     * @param nodeIsAccessible flag showing wether node is accessible
     * @param securityState current security state, 0 when the node is down
     */
    synchronized void setNodeAccessable(boolean nodeIsAccessible,
                                        int securityState) {
        // Accessible to unreachable fires LOST and saves the security state; unreachable to
        // accessible fires RESTORED; while still unreachable, a known state different from the
        // saved one fires SECURITY_CHANGED. For example, a secure node goes down (saved
        // SECURITY_ON), then a report of (false, SECURITY_OFF) fires SECURITY_CHANGED and the flag
        // stays false.
        try {
            if (nodeAccessable) {
                if (!nodeIsAccessible) {
                    fireNealConnectionEvent(NodeConnectionEvent.CONNECTION_LOST);
                    saveOldSecState();
                    nodeAccessable = nodeIsAccessible;
                }
            } else {
                if (nodeIsAccessible) {
                    fireNealConnectionEvent(NodeConnectionEvent.CONNECTION_RESTORED);
                    nodeAccessable = nodeIsAccessible;
                } else {
                    if ((securityState != NodeSecurityState.SECURITY_NOT_KNOWN) &&
                        (securityState != oldSecurityState)) {
                        fireNealConnectionEvent(NodeConnectionEvent.CONNECTION_SECURITY_CHANGED);
                        nodeAccessable = nodeIsAccessible;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown by a listener, leaves the node marked
            // unreachable, so the next accessible report fires RESTORED.
            NealLog.fine("Failed to set node Accessibility" + e);
            nodeAccessable = false;
        }
    }

    /**
     * This method is used to save the Old SecurityState , when the Node Goes
     * down: 0 = unknown, 1 = unsecure, 2 = secure
     */
    void saveOldSecState() {
        // A null cached state maps to SECURITY_NOT_KNOWN, which setNodeAccessable never treats as
        // a change.
        if (isNodeSecure == null) {
            oldSecurityState = NodeSecurityState.SECURITY_NOT_KNOWN;
        } else {
            if (isNodeSecure.booleanValue()) {
                oldSecurityState = NodeSecurityState.SECURITY_ON;
            } else {
                oldSecurityState = NodeSecurityState.SECURITY_OFF;
            }
        }
    }

    String getIOR() {
        return nodeNsIorString;
    }

    Thread getPollerThread() {
        return pollerThread;
    }

    /**
     * Returns the node Ior as string;
     */
    public String toString() {
        return nodeNsIorString;
    }

    /**
     * Compares them by it's corresponding IOR
     * @param obj another CelloNode
     * @return true when equal else false
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if ((obj == null) || (!obj.getClass().equals(this.getClass()))) {
            return false;
        } else {
            CelloNode other = (CelloNode) obj;
            // Two nodes are equal when they have the same class and equal IOR strings.
            return this.getIOR().equals(other.getIOR());
        }
    }

    /**
     * Returns the nsServiceString hashCode
     * @return int hashCode
     */
    public int hashCode() {
        // Uses the IOR string's hash, which is consistent with equals.
        return getIOR().hashCode();
    }

    /**
     * Compares them by it's corresponding IOR
     * @param obj another CelloNode
     * @return same as String.compareTo()
     */
    public int compareTo(Object obj) {
        // The argument must be a CelloNode; identical instances or the same IOR string object
        // short-cut to 0, and anything else uses String ordering of the IORs.
        CelloNode other = (CelloNode) obj;
        if (this == other) {
            return 0;
        } else if (this.getIOR() == other.getIOR()) {
            return 0;
        } else {
            return this.getIOR().compareTo(other.getIOR());
        }
    }

}
