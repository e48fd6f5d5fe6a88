package se.elnolia.cello.neal.pi;

/**
 * Any request that was passed off to another server
 * during the request should comply with this interface.
 * The properties it reads might be set right away or
 * later when the call back has come from the server.
 */

public interface PiRequest {

	/*
	 * Makes the calling thread wait for the time specified
	 * by the argument. Returns true if the request has been
	 * successful.
	 */
	public boolean waitForCompletion(int timeout);
	
	/*
	 * Returns the path where the result file is saved.
	 */
	public String getResultFilePath();
	
	/*
	 * Returns the IP address of the server that responded
	 * to the request.
	 */
	public String getServerIpAddress();
	
	/*
	 * Returns a message describing the state of the request.
	 * When a request has succeeded, this will typically be
	 * information about e.g. the result file, otherwise
	 * it will be info about the failure.
	 */
	public String getMessage();
	
	/*
	 * Indicates if the request has completed or not.
	 */
	public boolean hasCompleted();
	
	/*
	 * Indicates if the request has succeeded or not.
	 * Error info might be gotten using getMessage().
	 */
	public boolean wasSuccessful();
}
