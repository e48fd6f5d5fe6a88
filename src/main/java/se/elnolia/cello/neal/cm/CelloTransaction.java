package se.elnolia.cello.neal.cm;

import BasicConfig.ProcessingFailure;
import BasicConfig.Session;
import BasicConfig.TransactionFailure;

import ConfigExtended.ConfigurationExtended;

import java.util.concurrent.atomic.AtomicLong;

import org.omg.CORBA.SystemException;

/**
 * This class encapsulates a Transaction. A transaction contains one session and
 * is encapsulated by a BasicConfig session. Committing the session also ends
 * the session, as does rolling it back. It is also possible to end the session
 * directly.
 */
class CelloTransaction implements Transaction {
	// The BasicConfig session this transaction encapsulates.
	// null if the session has been ended.
	private Session _delegate;

	// Transaction name.
	private String _txName;

	/** Well, this is a special situation when a transaction isn't a transaction */
	private boolean isNullTransaction = false;

	/* Counter used to create unique session ids */
	private static final AtomicLong nextIndex = new AtomicLong();

	/**
	 * Taken once per instance from the shared static counter, so every instance, null transactions
	 * included, gets a distinct index within this JVM.
	 */
	private final long thisIndex = nextIndex.getAndIncrement();

	/**
	 * If this transaction is meant to imitate no-transaction.
	 */
	CelloTransaction() {
		// No session is created, so _delegate and _txName stay null. commit, rollback and end do
		// nothing, and restart does not throw.
		isNullTransaction = true;
	}

	/**
	 * Create a transaction with a default assigned timeout.
	 * 
	 * @param basicConfigApi
	 */
	CelloTransaction(ConfigurationExtended basicConfigApi) {
		// -1 means no explicit timeout and is passed on unchanged to create_session.
		this(basicConfigApi, -1, null);
	}

	/**
	 * @param basicConfigApi
	 * @param sessionTimeout msec
	 */
	CelloTransaction(ConfigurationExtended basicConfigApi, int sessionTimeout) {
		this(basicConfigApi, sessionTimeout, null);
	}

	/**
	 * @param basicConfigApi
	 * @param sessionTimeout msec
	 * @param sessionName
	 */
	private CelloTransaction(ConfigurationExtended basicConfigApi, int sessionTimeout, String sessionName) {
		if (sessionName == null) {
			this._txName = generateSessionId();
		} else {
			this._txName = sessionName;
		}

		// Convert to seconds; a result of 0 is raised to 1 second.
		//
		int sessTimeout = (sessionTimeout < 0) ? -1 : sessionTimeout / 1000;
		// The value is truncated to whole seconds: 2500 ms gives 2, while 0 to 999 ms would give 0
		// and are raised to 1. A negative value stays -1.
		if (sessTimeout == 0)
			sessTimeout = 1;

		try {
			// If create_session fails, the CmException is thrown out of the constructor and no
			// transaction object is returned.
			this._delegate = basicConfigApi.create_session(this._txName, sessTimeout);
		} catch (ProcessingFailure procFailure) {
			throw new CmException(procFailure);
		}
	}

	/**
	 * Function to create a unique session id.
	 */
	private final String generateSessionId() {
		// The index is taken from a static counter, so it is unique within
		// this JVM.
		//
		StringBuffer sb = new StringBuffer();
		sb.append("NealSession_");
		// Only the no-argument constructor sets this flag, and it never creates a session, so the
		// "null_" ids appear only through toString().
		if (isNullTransaction)
			sb.append("null_");

		// Append unique index and return
		sb.append(thisIndex);

		return sb.toString();
	}

	/** Commit the session and end it. */
	public void commit() {
		try {
			// _delegate is null after end() and for a null transaction, and then this call does
			// nothing.
			if (this._delegate != null) {
				this._delegate.commit();
			}
		} catch (TransactionFailure procFailure) {
			throw new CmException(procFailure);
		} finally {
			// This line realize that a transaction that failed an operation
			// should not be possible to be committed nor rollbacked.
			//
			this.end();
		}
	}

	/** Roll back the session and end it. */
	public void rollback() {
		try {
			if (this._delegate != null) {
				this._delegate.rollback();
			}
		} catch (TransactionFailure procFailure) {
			throw new CmException(procFailure);
		} finally {
			// This line realize that a transaction that failed an operation
			// should not be possible to be committed nor rollbacked.
			//
			this.end();
		}
	}

	/** Commit the session without ending it. */
	public void commitSessionPersists() {
		// Unlike commit(), this keeps the session, so the same transaction can be used again
		// afterwards.
		try {
			if (this._delegate != null) {
				this._delegate.commit();
			}
		} catch (TransactionFailure procFailure) {
			throw new CmException(procFailure);
		}
	}

	/** Roll back the session without ending it. */
	public void rollbackSessionPersists() {
		try {
			if (this._delegate != null) {
				this._delegate.rollback();
			}
		} catch (TransactionFailure procFailure) {
			throw new CmException(procFailure);
		}
	}

	/** Restart the session; fails if the session has been ended. */
	public void restart() {
		try {
			if (this._delegate != null) {
				this._delegate.restart();
			} else {
				// A null transaction ignores restart. A real one throws once end() has cleared its
				// session.
				if (isNullTransaction == false) {
					throw new CmException("restart() despite session has been " + "ended.");
				}
			}
		} catch (ProcessingFailure procFailure) {
			throw new CmException(procFailure);
		}
	}

	/** End the session and release its reference. */
	public void end() {
		// _delegate is cleared after a normal end and after either caught failure, so later
		// commit, rollback and end calls do nothing.
		try {
			if (this._delegate != null) {
				this._delegate.end();

				// Release the reference to the BasicConfig Session object.
				//
				this._delegate._release();
			}
			this._delegate = null;
		} catch (TransactionFailure ex) {
			// Just drop the delegate pointer.
			//
			this._delegate = null;
		} catch (SystemException ex) {
			// Same for CORBA system exceptions.
			//
			this._delegate = null;
		}
	}

	/** Readable Transaction id. */
	public java.lang.String toString() {
		String unid = "";
		// Prefer the session id of the internal Session object while it is
		// still alive; otherwise regenerate the id this class created.
		//
		if (_delegate != null) {
			unid = this._delegate.get_session_id();
		} else {
			// thisIndex never changes, so the regenerated id matches the one this object built for
			// its session.
			unid = generateSessionId();
		}

		return "Transaction_" + unid;
	}

	/** getName() getSessionId() */
	public String getName() {
		return this._txName;
	}

	// --------------------------------------------------------

	// Package scope helpers that use the argument transaction, or a default
	// one when the argument is null.

	/** Start default write transaction from method argument. */
	static Transaction startDefaultWriteTx(Transaction argTx, ConfigurationExtended basicConfigApi) {
		// When argTx is null, the caller must finish the transaction with commitDefaultWriteTx or
		// rollbackDefaultWriteTx. Those only act when argTx is null, so a transaction the caller
		// passed in is never ended here.
		Transaction result = null;

		if (argTx == null) {
			result = new CelloTransaction(basicConfigApi);
		} else {
			result = argTx;
		}
		return result;
	}

	/**
	 * Start default read transaction from method argument. If no transaction
	 * is given, a null transaction is returned.
	 */
	static Transaction startDefaultReadTx(Transaction argTx, ConfigurationExtended basicConfigApi) {
		Transaction result = null;

		if (argTx == null) {
			// Default reads create no session; basicConfigApi is not used on this path.
			result = new CelloTransaction();
		} else {
			result = argTx;
		}
		return result;
	}

	/** Commit default transaction from method argument. */
	static void commitDefaultWriteTx(Transaction createdTx, Transaction argTx) {
		// Only a transaction created by startDefault*Tx is ended; one passed in by the caller
		// stays open.
		if (argTx == null) {
			createdTx.commit();
		}
	}

	/** Commit default transaction from method argument. */
	static void commitDefaultReadTx(Transaction createdTx, Transaction argTx) {
		if (argTx == null) {
			createdTx.commit();
		}
	}

	/** Roll back default transaction from method argument. */
	static void rollbackDefaultWriteTx(Transaction createdTx, Transaction argTx) {
		if (argTx == null) {
			createdTx.rollback();
		}
	}

	/** Roll back default transaction from method argument. */
	static void rollbackDefaultReadTx(Transaction createdTx, Transaction argTx) {
		if (argTx == null) {
			createdTx.rollback();
		}
	}

	/*--------------------------- Optimization -------------------------*/

	/**
	 * Expose the BasicConfig interface of this transaction for performance
	 * oriented use.
	 * 
	 * @return internal BasicConfig Session object.
	 */
	Session getBasicConfigSession() {
		// Returns null after end() and for a null transaction.
		return this._delegate;
	}
}
