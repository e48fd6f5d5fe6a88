/*
 * Runtime exception that keeps its cause in its own field and, through a reflectively found
 * Throwable.initCause, also in the standard cause chain. When the initCause lookup fails, the
 * printStackTrace overrides print the cause themselves after a "Caused by: " prefix.
 */
package se.elnolia.cello.neal;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;

public class NealRuntimeException extends RuntimeException {

	/**
	 * Null when the reflective lookup failed; both print methods use that to choose their output
	 * path.
	 */
	private static final Method initCauseMethod;

	private Throwable causingException;

	static {
		/*
		 * Get the initCause method via reflection
		 */
		initCauseMethod = getInitCauseMethod();
	}

	/**
	 * Constructor
	 * 
	 * @param message -
	 *            A message
	 * @param causingException -
	 *            A causing exception
	 */
	public NealRuntimeException(final String message, final Throwable causingException) {
		super(message);
		// Any failure of initCause, such as passing this exception as its own cause, is swallowed,
		// so the field set next still holds the cause.
		tryInitCause(causingException);
		this.causingException = causingException;
	}

	/**
	 * Constructor
	 * 
	 * @param causingException -
	 *            A causing exception
	 */
	public NealRuntimeException(final Throwable causingException) {
		// A null cause gives a null message; otherwise the message is the cause's toString().
		this(causingException == null ? null : causingException.toString(), causingException);
	}

	/**
	 * Constructor
	 * 
	 * @param message -
	 *            A message
	 */
	public NealRuntimeException(final String message) {
		super(message);
	}

	public NealRuntimeException() {
		super();
	}

	private static Method getInitCauseMethod() {
		try {
			return Throwable.class
					.getDeclaredMethod("initCause",
							new Class[] { Throwable.class });
		} catch (final Throwable th) {
			return null;
		}
	}

	private void tryInitCause(final Throwable cause) {
		if (initCauseMethod == null)
			return;
		try {
			initCauseMethod.invoke(this, new Object[] { cause });
		} catch (final Throwable t) {
			// Ignore
		}
	}

	@Override
	public Throwable getCause() {
		return causingException;
	}

	@Override
	public void printStackTrace(final PrintStream stream) {
		synchronized (stream) {
			// When initCause is available the superclass already prints the chain through
			// getCause, so the cause is printed by hand only otherwise.
			if (causingException != null && initCauseMethod == null) {
				stream.println(this);
				stream.print("Caused by: ");
				causingException.printStackTrace(stream);
			} else
				super.printStackTrace(stream);
		}
	}

	@Override
	public void printStackTrace(final PrintWriter writer) {
		synchronized (writer) {
			if (causingException != null && initCauseMethod == null) {
				writer.println(this);
				writer.print("Caused by: ");
				causingException.printStackTrace(writer);
			} else
				super.printStackTrace(writer);
		}
	}
}
