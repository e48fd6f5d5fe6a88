/*
 * Probe run on its own thread by Poller that checks whether the node's root managed object exists
 * and reports the result back to that Poller.
 */
package se.elnolia.cello.neal;

import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.cm.Mo;

class NodeReader implements Runnable
{
    private Poller poller;
    private CmService cm;

    NodeReader ( Poller poller, CmService cm )
    {
        this.poller = poller;
        this.cm = cm;
    }
    
    /**
     * The run method. Read the rootMo. getRootMo may return null so
     * we check for null before calling exists.
     */
    public void run()
    {
        boolean nodeExists = false;

	    Thread currThread = Thread.currentThread();
        try
        {
           Mo rootMo = cm.getRootMo();
           if (rootMo != null)
           {
               nodeExists = rootMo.exists();           
           }
        }
        catch (Exception e)
        {
            nodeExists = false;
        }
        // Locks the same Poller monitor used when a timed-out read thread is discarded, so a
        // reader whose thread is no longer current cannot overwrite the timeout result.
        synchronized (poller)
        {
            if (currThread == poller.getReadThread())
            {
                poller.setNodeAccessable(nodeExists);
            }
        }
    }    
}
