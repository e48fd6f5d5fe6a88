package se.elnolia.cello.neal;

/**
 * An exception thrown by the Node service.
 */
public class NodeException extends Exception {

	/**
	 * Checked exception, so callers of NodeFactory.getNode must catch or declare it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message -
	 *            A descriptive message
	 * @param cause -
	 *            A causing exception
	 * 
	 */
	public NodeException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message -
	 *            A descriptive message
	 */
	public NodeException(final String message) {
		super(message);
	}

	/**
	 * @param cause -
	 *            A causing exception
	 */
	public NodeException(final Throwable cause) {
		super(cause);
	}

}
