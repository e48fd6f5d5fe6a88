/*
 * Holds the settings for connecting to a node: a connection string, an optional external ORB with
 * secure and unsecure POAs, whether all O&M services are required, a server mode flag and an audit
 * identity. The IOR, web server URL and hostname are not stored; each call computes them by
 * passing the connection string to the IorResolver singleton, so they can throw IOException and
 * reflect the resolver's answer at call time.
 */
package se.elnolia.cello.neal;

import java.io.IOException;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

import se.elnolia.cello.neal.internal.NealLog;

/**
 * Configuration used when connecting to a Cello node.
 */
public class CelloNodeConfig {

    /**
     * When left null, CelloNode creates a default ORB; the POAs are used only together with an
     * external ORB.
     */
    private ORB orb;
    private POA securePoa;
    private POA unsecurePoa;
    private String connInfo;

    /**
     * Defaults to true in the constructor and is passed on to the service context's init.
     */
    private boolean allServicesRequired;
    private boolean serverMode=false;

    public CelloNodeConfig() {
        this.allServicesRequired = true;

    }

    /**
     * @return the stringified IOR for the Cello Node Name Service
     */
    public String getNsIorString() throws IOException {
        // Resolved again on every call rather than cached.
        return IorResolver.getInstance().getIorFromAny(connInfo);
    }

    /**
     * @return the URL to the web server for the node
     */
    public String getWebServerUrl() throws IOException {
        return IorResolver.getInstance().getWebServerUrlFromAny(connInfo);
    }

    /**
     * @return hostname of the node
     */
    public String getHostname() throws IOException {
        return IorResolver.getInstance().getHostFromAny(connInfo);
    }

    public ORB getOrb() {
        return orb;
    }

    public POA getSecurePoa() {
        return securePoa;
    }

    public POA getUnsecurePoa() {
        return unsecurePoa;
    }

    public boolean isAllServicesRequired() {
        return allServicesRequired;
    }

    public void setAllServicesRequired(boolean allOamServicesRequired) {
        this.allServicesRequired = allOamServicesRequired;
    }

    /**
     * All three are set together, so an external ORB is always supplied with its pair of POAs.
     */
    public void setExternalOrbAndPoa(ORB orb, POA securePoa, POA unsecurePoa) {
        this.orb = orb;
        this.securePoa = securePoa;
        this.unsecurePoa = unsecurePoa;
    }

    /**
     * Get the connection string
     * @return the connection info
     */
    public String getConnectionInfo() {
        return connInfo;
    }

    public void setConnectionInfo(String connInfo) {
        NealLog.fine("Connection info = : " + connInfo);
        this.connInfo = connInfo;
    }

    public void setServerMode(boolean serverMode) {
        this.serverMode = serverMode;
    }

    public boolean isServerMode() {
        return serverMode;
    }

    /**
     * Applied by CelloNode only when it creates its own ORB and that ORB is secure.
     */
    private String auditIdentity=null;

    public void setAuditIdentity(String identity){
        this.auditIdentity=identity;
    }

    public String getAuditIdentity() {
        return auditIdentity;
    }
}
