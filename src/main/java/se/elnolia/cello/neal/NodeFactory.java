/*
 * Hands out the Node used by callers: a mock when one was set, else a new CelloNode built from an
 * IOR file found under the http.root system property, using the shared CORBA ORB and root POA.
 */
package se.elnolia.cello.neal;

import se.elnolia.cello.neal.internal.NealLog;
import se.elnolia.cello.neal.log.NealMessageLogger;
import se.elnolia.cello.support.corba.CelloOrb;

public class NodeFactory {

	private static final String IOR = "/cello/ior_files/nameroot.ior";
	private static final String DEFAULT_HTTP_ROOT = "/c/public_html";
	private static Node myMockNode = null;


	public static Node getNode() throws NodeException {
		return getNode(true);
	}

	public static Node getNode(boolean allServicesRequired) throws NodeException {

		// Installs a new logger on every call, whether or not a mock is returned.
		NealLog.setLogger( new NealMessageLogger() );

		/* Prepare for node creation */
		Node node = null;

		if (myMockNode == null) {

			NealLog.fine( "Creating configuration object" );

			String iorFilepath = System.getProperty("http.root", DEFAULT_HTTP_ROOT) + IOR;
			if (!iorFilepath.startsWith("file://")) {
				iorFilepath = "file://" + iorFilepath;
			}
			if (!IorResolver.isIorFile(iorFilepath)) {
				throw new NodeException( "Could not find any valid IOR at " + iorFilepath );
			}

			CelloNodeConfig config = new CelloNodeConfig();			
			config.setAllServicesRequired(allServicesRequired);
			config.setConnectionInfo(iorFilepath);
			// Use external ORB
			config.setExternalOrbAndPoa(CelloOrb.instance().getOrb(), CelloOrb.instance().getRootPOA(), CelloOrb.instance().getRootPOA());

			try {
				NealLog.fine( "Create CelloNode object" );

				node = new CelloNode( config );

			} catch (Exception e) {
				NealLog.fine( "Could not create CelloNode object" , e);

				// The cause is unwrapped when present, so the NodeException wraps the underlying
				// failure rather than its wrapper.
				throw new NodeException( e.getCause() != null ? e.getCause() : e );
			} 
		} else {
			//If we have a stub for the service
			node = myMockNode;
		}
		return node;
	}

	/**
	 * Passing null restores real CelloNode creation.
	 */
	public static void setMockNode(Node node) {
		myMockNode = node;
	}

	private NodeFactory() {

	}

}
