/*
 * Holds one lazily created, shared factory that builds CelloNameValue objects from typed Java
 * values, arrays of them, or a CORBA Any. The public create overloads each call the CelloNameValue
 * constructor for their argument type. The createXxxValue methods of the internal interface
 * forward to those overloads. The Any-based overloads rethrow a conversion failure as a new
 * IllegalTypeException that carries the attribute name, the Any's type code and the original error
 * as its cause.
 */
package se.elnolia.cello.neal.cm;

import org.omg.CORBA.Any;

import se.elnolia.cello.neal.internal.InternalNameValueFactory;
import se.elnolia.cello.neal.internal.ServiceContext;

/** Default implementation of the Config Service NameValue Factories. */
class CelloNameValueFactory implements NameValueFactory, InternalNameValueFactory {

	// Singleton implementation
	private static CelloNameValueFactory instance;

	/** Returns the shared NameValue Factory instance. */
	static synchronized NameValueFactory getInstance() {
		// The check and the assignment run inside a static synchronized method, so threads calling
		// this at the same time on first use still get one instance.
		if (instance == null) {
			instance = new CelloNameValueFactory();
		}
		return instance;
	}

	/**
	 * Being protected, this still lets subclasses and code in this package build further
	 * instances, so getInstance gives a single shared object only to callers that use it.
	 */
	protected CelloNameValueFactory() {
	}

	// NameValueFactory API Implementation

	/**
	 * Create a NameValue instance holding only a name.
	 *
	 * @param name
	 */
	public NameValue create(String name) {
		// Creates a NameValue that carries a name but no value.
		return new CelloNameValue(name);
	}

	/** @see NameValueFactory.create() */
	public NameValue create(String name, int value) {
		return new CelloNameValue(name, value);
	}

	/** @see NameValueFactory.create() */
	public NameValue create(String name, long value) {
		return new CelloNameValue(name, value);
	}

	/** @see NameValueFactory.create() */
	public NameValue create(String name, float value) {
		return new CelloNameValue(name, value);
	}

	/** @see NameValueFactory.create() */
	public NameValue create(String name, boolean value) {
		return new CelloNameValue(name, value);
	}

	/** @see NameValueFactory.create() */
	public NameValue create(String name, String value) {
		return new CelloNameValue(name, value);
	}

	/** @see NameValueFactory.create() */
	public NameValue create(String name, Mo value) {
		return new CelloNameValue(name, value);
	}

	/** @see NameValueFactory.create() */
	public NameValue create(String name, int[] values) {
		return new CelloNameValue(name, values);
	}

	/** @see NameValueFactory.create() */
	public NameValue create(String name, long[] values) {
		return new CelloNameValue(name, values);
	}

	/** @see NameValueFactory.create() */
	public NameValue create(String name, float[] values) {
		return new CelloNameValue(name, values);
	}

	/** @see NameValueFactory.create() */
	public NameValue create(String name, boolean[] values) {
		return new CelloNameValue(name, values);
	}

	/** @see NameValueFactory.create() */
	public NameValue create(String name, String[] values) {
		return new CelloNameValue(name, values);
	}

	/** @see NameValueFactory.create() */
	public NameValue create(String name, Mo[] values) {
		return new CelloNameValue(name, values);
	}

	/** @see NameValueFactory.create() */
	public NameValue create(String name, Struct value) {
		return new CelloNameValue(name, value);
	}

	/** @see NameValueFactory.create() */
	public NameValue create(String name, Struct[] values) {
		return new CelloNameValue(name, values);
	}

	/** @see NameValueFactory.create() */
	public NameValue create(String name, UtcTime value) {
		return new CelloNameValue(name, value);
	}

	public NameValue create(String name, UtcTime[] values) {
		return new CelloNameValue(name, values);
	}

	/**
	 * Only IllegalTypeException is caught and wrapped; any other exception from the constructor
	 * passes through unchanged.
	 */
	public NameValue create(String name, Any any) throws IllegalTypeException {
		try {
			return new CelloNameValue(name, any);
		} catch (IllegalTypeException error) {
			throw new IllegalTypeException("Failed creating NameValue with name=" + name
					+ " from Any with TypeCode=", any.type(), error);
		}
	}

	public NameValue create(String name, Any any, ServiceContext ctx)
			throws IllegalTypeException {
		try {
			// Same as the two-argument Any overload, but also hands the ServiceContext to
			// CelloNameValue for the conversion.
			return new CelloNameValue(name, any, ctx);
		} catch (IllegalTypeException error) {
			throw new IllegalTypeException("Failed creating NameValue with name=" + name
					+ " from Any with TypeCode=", any.type(), error);
		}
	}

	// InternalNameValueFactory API Implementation

	public NameValue createBooleanArrayValue(String name, boolean[] value) {
		// The overload is chosen from the static parameter type, here boolean[]; changing a
		// parameter type in any createXxxValue method would silently send it to a different create
		// overload.
		return create(name, value);
	}

	public NameValue createBooleanValue(String name, boolean value) {
		return create(name, value);
	}

	public NameValue createFloatArrayValue(String name, float[] value) {
		return create(name, value);
	}

	public NameValue createFloatValue(String name, float value) {
		return create(name, value);
	}

	public NameValue createIntArrayValue(String name, int[] value) {
		return create(name, value);
	}

	public NameValue createIntValue(String name, int value) {
		return create(name, value);
	}

	public NameValue createLongArrayValue(String name, long[] value) {
		return create(name, value);
	}

	public NameValue createLongValue(String name, long value) {
		return create(name, value);
	}

	public NameValue createMoArrayValue(String name, Mo[] value) {
		return create(name, value);
	}

	public NameValue createMoValue(String name, Mo value) {
		return create(name, value);
	}

	public NameValue createStringArrayValue(String name, String[] value) {
		return create(name, value);
	}

	public NameValue createStringValue(String name, String value) {
		return create(name, value);
	}

	public NameValue createStructArrayValue(String name, Struct[] value) {
		return create(name, value);
	}

	public NameValue createStructValue(String name, Struct value) {
		return create(name, value);
	}

	public NameValue createUtcTimeArrayValue(String name, UtcTime[] value) {
		return create(name, value);
	}

	public NameValue createUtcTimeValue(String name, UtcTime value) {
		return create(name, value);
	}
}
