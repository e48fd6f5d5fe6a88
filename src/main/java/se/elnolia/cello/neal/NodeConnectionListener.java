package se.elnolia.cello.neal;

import java.util.EventListener;

/**
 * Only lost and restored have callbacks; no method here is named for security changes.
 */
public interface NodeConnectionListener  extends EventListener{

	/**
	 * Invoked when the connection to the node is lost.
	 * 
	 * 
	 * @param e a NodeConnectionEvent object
	 */
	public void connectionLost(NodeConnectionEvent e);

	/**
	 * Invoked when the connection to the node is restored.
	 * 
	 * @param e a NodeConnectionEvent object
	 */
	public void connectionRestored(NodeConnectionEvent e);
}
