/*
 * Reads the node's CORBA security setting from a file on its web server and hands the result to
 * the Poller as a NodeSecurityState constant. It reports only while its thread is still the
 * Poller's current security read thread, so results from older runs are dropped.
 */
package se.elnolia.cello.neal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import se.elnolia.cello.neal.internal.NealLog;

class NodeSecurityReaderImpl implements Runnable, NodeSecurityReader {
    private Poller poller;
    private CelloNode node;

    private String CORBA_SECURITY = "/cello/corbasecurity";

    NodeSecurityReaderImpl(final Poller poller, final CelloNode node) {
        this.poller = poller;
        this.node = node;
    }

    public void run() {

        String statusStr;

        int nodeSecState = NodeSecurityState.SECURITY_NOT_KNOWN;

        Thread currThread = Thread.currentThread();
        BufferedReader serverReader = null;
        try {
            URL url = new URL(node.getWebServerURL() + CORBA_SECURITY);
            serverReader = new BufferedReader(new InputStreamReader(url.openStream()));

            // Only the first line is examined; an empty response leaves SECURITY_NOT_KNOWN.
            statusStr = serverReader.readLine();
            if (statusStr != null) {
                // ON is tested first, so a line containing both markers counts as ON.
                if (statusStr.indexOf("CorbaSecurity=ON") >= 0) {
                    nodeSecState = NodeSecurityState.SECURITY_ON;
                } else if (statusStr.indexOf("CorbaSecurity=OFF") >= 0) {
                    nodeSecState = NodeSecurityState.SECURITY_OFF;
                } else {
                    nodeSecState = NodeSecurityState.SECURITY_NOT_KNOWN;
                }
            }
        } catch (Exception e) {
            NealLog.fine("Could not read corbasecurity file: " + e.getCause());

            // nodeSecState is still SECURITY_NOT_KNOWN here, since every step that can throw comes
            // before any assignment to it.
            if (currThread == poller.getReadSecThread()) {
                poller.setNodeSecurityState(NodeSecurityState.SECURITY_NOT_KNOWN);
            }
        } finally {
            // Close failures are only logged and do not change the reported state.
            try {
                if (serverReader != null)
                    serverReader.close();
            } catch (IOException e) {
                NealLog.fine("An Exception has occured while closing the serverReader");
            }
        }
        if (currThread == poller.getReadSecThread()) {
            poller.setNodeSecurityState(nodeSecState);
        }
    }
}
