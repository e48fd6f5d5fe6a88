package se.elnolia.cello.neal;

import java.util.EventObject;

@SuppressWarnings("serial")
public class NodeConnectionEvent extends EventObject {

	/**
	 * Connection OK.
	 */
	static final int CONNECTION_OK = 0;

	/**
	 * Connection is lost.
	 */
	public static final int CONNECTION_LOST = 1;

	/**
	 * Connection is restored.
	 */
	public static final int CONNECTION_RESTORED = 2;

	/**
	 * Connection security now changed.
	 */
	public static final int CONNECTION_SECURITY_CHANGED = 3;
	
	private final int connectionStatus;

	/**
	 * Only this package creates events. The source must be a Node because getNode casts it back.
	 */
	NodeConnectionEvent(Node source, int connectionStatus) {
		super(source);
		this.connectionStatus = connectionStatus;
	}

	/**
	 * Returns the connectionStatus of the source at the time 
	 * the NodeConnectionEvent was triggered,
	 * 
	 * @return  an int
	 * @see #CONNECTION_LOST
	 * @see #CONNECTION_RESTORED
	 */
	public int getConnectionStatus() {
		return connectionStatus;
	}

	/**
	 * Returns the Node object on which the NodeConnectionEvent initially occurred.
	 * 
	 * @return  the Node source
	 */
	public Node getNode() {
		return (Node) super.getSource();
	}

}
