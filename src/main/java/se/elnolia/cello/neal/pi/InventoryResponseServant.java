/*
 * Callback object for a single inventory request, which also serves as the caller's PiRequest
 * handle. The node calls either ready or operation_failed. Each of these records the outcome,
 * marks the request complete, disconnects this servant and wakes any thread blocked in
 * waitForCompletion. All state is read and written under this object's lock.
 */
package se.elnolia.cello.neal.pi;

import se.elnolia.cello.ProductInventory.InventoryResponsePOA;
import se.elnolia.cello.ProductInventory.Message;
import se.elnolia.cello.neal.internal.ServiceContext;

class InventoryResponseServant
extends InventoryResponsePOA
implements PiRequest {
	
	private ServiceContext serviceContext;
	/**
	 * Set to true by either callback. wasSuccessful only means something after that.
	 */
	private boolean hasCompleted;
	private boolean wasSuccessful;
	/**
	 * Set by CelloPiService after the request call returns, and checked against the id in the
	 * callback.
	 */
	private int requestId;
	private String resultFilePath;
	private String message;
	private String ipAddress;
	
	public InventoryResponseServant(ServiceContext context) {
		serviceContext = context;
	}
	
	void setRequestId(int id) {
		requestId = id;
	}
	
	// Methods from PiRequest.
	
	public synchronized String getMessage() { return message  ; }
	public synchronized String getResultFilePath() { return resultFilePath; }
	public synchronized String getServerIpAddress() { return ipAddress; }
	
    public synchronized boolean hasCompleted() { return hasCompleted; }
	public synchronized boolean wasSuccessful() { return wasSuccessful; }
    /**
     * timeout is in milliseconds, and 0 waits without limit. The loop recomputes the time left
     * after each wakeup. For example, with timeout 5000 and a wakeup at 2000 ms, left becomes
     * about 3000 and it waits again. The method returns false on timeout. On interrupt it restores
     * the interrupt flag and returns the current wasSuccessful.
     */
    public synchronized boolean waitForCompletion(int timeout) {
        long end = System.currentTimeMillis() + timeout;
        long left = timeout;
        try {
            while (!hasCompleted && (timeout == 0 || left > 0)) {
                wait(timeout == 0 ? 0 : left);
                left = end - System.currentTimeMillis();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return wasSuccessful;
    }
	
    // Methods from InventoryResponseOperations.
    
	public synchronized void operation_failed(
			int callbackRequestId, String ipAddress, Message reason)
    {
		this.ipAddress = ipAddress;
		// The failure message is the reason tag and variable joined by a space.
		this.message =
            new StringBuffer().append(reason.tag).append(" ").append(reason.variable).toString();
		hasCompleted = true;
		wasSuccessful = false;
		// The id check runs after the outcome is set, so a mismatch turns even a ready() call into
		// a failure and replaces the message.
		checkRequestId(callbackRequestId);
		// Disconnecting here makes the servant unreachable after its first callback.
		serviceContext.disconnect(this);
		notifyAll();
	}

    public synchronized void ready(int callbackRequestId, String ipAddress, String nodeInventoryFile) {
        this.ipAddress = ipAddress;
        resultFilePath = nodeInventoryFile;
        hasCompleted = true;
        wasSuccessful = true;
        checkRequestId(callbackRequestId);
        serviceContext.disconnect(this);
        notifyAll();
    }

    /*
     * On input of requestId makes sure it equals the requestId from
     * when the request was initiated. Otherwise sets a reason message
     * and that the request was not successful.
     */
    private void checkRequestId(int actualRequestId ) {
        if (actualRequestId != requestId) {
            wasSuccessful = false;
            message = new StringBuffer().append("Request id in call back (").append(actualRequestId)
                .append(") does not match returned id (").append(requestId).append(") when initiating the")
                .append(" product inventory request.").toString();
        }        
    }

}
