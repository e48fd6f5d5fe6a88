/*
 * Background loop that, every pollInterval, checks whether the node still answers and passes its
 * accessibility and security state to CelloNode. Each check starts a short-lived reader thread and
 * waits at most nodeReadTimeout for it; readers write results back through the package-private
 * setters, and identity checks against readThread and readSecThread drop results from threads that
 * are no longer current. The loop runs until CelloNode names a different poller thread.
 */
package se.elnolia.cello.neal;

import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.internal.NealLog;

/*
 * Class used to periodically check that the Node is still alive and report its accessibility and security state to the CelloNode.
 */
class Poller implements Runnable {
	
	private static final long FIFTEEN_SECONDS = 15 * 1000;

	/**
	 * Static and non-final, so this interval and nodeReadTimeout are shared by all pollers and can
	 * be changed at run time from within the package.
	 */
	static long pollInterval = FIFTEEN_SECONDS;

    /**
     * The time to wait for node reads before declaring the node inaccesable
     */
	static long nodeReadTimeout = FIFTEEN_SECONDS; /* milliseconds */

	private CelloNode celloNode;

    private CmService cm;

    /**
     * Written by reader threads through the setters and read by the poll loop.
     */
    boolean nodeAccessable = true ;
    int nodeSecurityState = NodeSecurityState.SECURITY_NOT_KNOWN;

    /**
     * The read thread (if one exists)
     */
    private Thread readThread = null;

    /**
     * The security read thread (if one exists)
     */
    private Thread readSecThread = null;


	Poller(final CelloNode celloNode) {
		this.celloNode = celloNode;
        this.cm = celloNode.getCmService();
	}

	public void run() {
        Thread currThread = Thread.currentThread();

        NealLog.finest( currThread.getName() + "Starting poller thread");

        while (true) {
            if (celloNode.getPollerThread() != currThread) {
                break;
            }
            // Reset every cycle, so when the node is accessible and no security read runs,
            // SECURITY_NOT_KNOWN is reported.
            nodeSecurityState = NodeSecurityState.SECURITY_NOT_KNOWN;

            readAccessibility();

            if (!nodeAccessable){
            	readSecurity();
            }
            NealLog.finest( "nodeStatus = " + nodeAccessable + ", nodeSecurityState = " + nodeSecurityState);

            this.celloNode.setNodeAccessable(nodeAccessable, nodeSecurityState);

			// An interrupt only cuts the sleep short; the loop then re-checks whether this thread
			// is still CelloNode's poller thread.
			try {
				Thread.sleep(pollInterval);

			} catch (InterruptedException e) {}
        }

		NealLog.finest( currThread.getName() + ": Node is no longer associated with this poller thread. Going out of scope");
	}

    /**
     * This method reads the accessibility of the node.
     */
    private void readAccessibility()
    {
        try
        {
            Runnable nodeReader = new NodeReader( this, cm);
            
            readThread = new Thread(nodeReader, "NodeReader") ;
            readThread.start();

            long start = System.currentTimeMillis();
            
            // join returns early when the reader finishes; a wait that used the full timeout
            // counts as no answer, e.g. with 15000 ms, returning after 15000 ms or more marks the
            // node inaccessible.
            readThread.join (nodeReadTimeout) ;

            long end = System.currentTimeMillis();

            if ((end-start) >= nodeReadTimeout)
            {
                readThread.interrupt();
                // Nulling readThread under the Poller lock makes a late NodeReader's identity
                // check fail, so it cannot set the node back to accessible.
                synchronized (this)
                {
                    readThread = null;
                    nodeAccessable = false;
                }
            }
        }
        catch (Exception e)
        {
            nodeAccessable = false;
        }
        catch (Throwable e)
        {
            nodeAccessable = false;
        }
   }

    /**
     * This method reads the security state of the node.
     */
    private void readSecurity()
    {
        try
        {
            Runnable nodeSecurityReader = NodeSecurityReaderFactory.createNodeSecurityReader( this, celloNode);
            
            readSecThread = new Thread(nodeSecurityReader, "NodeSecurityReader") ;
            readSecThread.start();

            long start = System.currentTimeMillis();
            
            readSecThread.join (nodeReadTimeout) ;

            long end = System.currentTimeMillis();

            // On timeout the reader is interrupted, but readSecThread stays set, unlike readThread
            // in readAccessibility.
            if ((end-start) >= nodeReadTimeout)
            {
                readSecThread.interrupt();
            }
        }
        catch (Exception e)
        {

        }
        catch (Throwable e)
        {
        }
   }

    void setNodeAccessable(boolean nodeAccessable)
    {
        this.nodeAccessable = nodeAccessable;
    }

    void setNodeSecurityState(int nodeSecurityState)
    {
        this.nodeSecurityState = nodeSecurityState;
    }

    Thread getReadThread()
    {
        return readThread;
    }
    
    Thread getReadSecThread()
    {
        return readSecThread;
    }
}
