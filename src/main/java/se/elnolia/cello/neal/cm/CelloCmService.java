/*
 * Adapts the CORBA configuration and notification interfaces reached through a ServiceContext to
 * the CmService API. Most reads and writes run inside a default transaction: the method starts one
 * from the caller's Transaction, commits after the remote call succeeds, and rolls back before
 * rethrowing if it fails. Checked CORBA user exceptions are wrapped in CmException, while CORBA
 * system exceptions are rethrown unchanged. The root managed object is cached, and that cache is
 * cleared when the MIB prefix or the cache setting changes. Every call goes through the stored
 * context, so init must run first.
 */
package se.elnolia.cello.neal.cm;

import BasicConfig.MIBInfo;
import BasicConfig.NotAccepted;
import BasicConfig.NotDefined;
import BasicConfig.ProcessingFailure;
import BasicConfig.SecurityViolation;
import BasicConfig.UnsupportedQoS;

import ConfigExtended.MIBChangeInfo;
import ConfigExtended.MIBInfoExt;
import ConfigExtended.MOInfo;
import ConfigExtended.NotificationProducerPackage.NoTransactionException;
import ConfigExtended.NotificationProducerPackage.ToOldGenerationCount;
import ConfigExtended.RequestedAttributes;
import ConfigExtended.ReturnedAttributes;

import org.omg.CORBA.UserException;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

import se.elnolia.cello.neal.internal.OamService;
import se.elnolia.cello.neal.internal.ServiceContext;

/**
 * Concrete implementation of CmService interface 
 */
class CelloCmService implements CmService, OamService {

	/**
	 * Set by init and set to null by free; methods that dereference it throw NullPointerException
	 * before init or after free.
	 */
	private ServiceContext serviceContext;

	/**
	 * Filled lazily by getRootMo and reset to null by setMibPrefix and setCacheOn. All three
	 * methods are synchronized on this service.
	 */
	private Mo cashedRootMo;
	/**
	 * Only stored and returned here; changing it through setCacheOn also drops the cached root.
	 */
	private boolean isCacheOn = false;

	public void init(ServiceContext serviceContext) throws NotFound, CannotProceed, InvalidName, SecurityViolation, UnsupportedQoS, ProcessingFailure, NotDefined {
		this.serviceContext = serviceContext;
		// The context is stored before this call because the factory receives both this service
		// and the context.
		CmSubscriptionFactory.init(this, this.serviceContext);
	}

	public void free() {
		serviceContext = null;
		CmSubscriptionFactory.free(this);
	}

	public String toString() {
		// Calls getMibPrefix(null), which makes a remote read. toString can therefore throw
		// CmException or a CORBA system exception, and it needs an initialised context.
		return getClass().getName() + ":" + "Prefix=" + getMibPrefix(null);
	}

	/**
	 * The first call fetches the root with a null session and caches it; any UserException becomes
	 * CmException. Synchronization ensures that concurrent first calls build only one instance.
	 */
	public synchronized Mo getRootMo() {
		if (cashedRootMo == null) {
			try {
				MOInfo moInfo = serviceContext.getConfigurationExtended().get_root_MO(null);
				cashedRootMo = new CelloManagedObject(serviceContext, moInfo);
			} catch (UserException uex) {
				throw new CmException(uex);
			}
		}
		return cashedRootMo;
	}

	public Mo getMo(String dn) {
		// Builds the object from the DN alone; this method performs no existence check.
		return new CelloManagedObject(serviceContext, dn);
	}

	public Mo[] getMoByType(final String type, final Transaction tx) {
		// Null and empty type names are rejected before any remote call.
		if (type == null || type.equals("")) {
			throw new CmException("Invalid parameter mo type");
		}
		Mo[] children = null;
		Mo rootMo = getRootMo();
		// If the root itself has the requested type, it is returned as a one-element array.
		// Otherwise all levels below the root are searched with an empty second argument.
		if (type.equals(rootMo.getType())) {
			children = new Mo[1];
			children[0] = rootMo;
		} else {
			children = rootMo.getChildren(type, "", Scope.ALL_LEVELS, tx);
		}
		return children;
	}

	public Mo[] getMoAndAttributes(DnAttributes[] in, Transaction tx) {
		// Empty input returns an empty array without starting a transaction.
		if (in.length == 0) {
			return new Mo[0];
		}
		// The same pair, default and caller transaction, is later passed to exactly one commit or
		// rollback call.
		Transaction defaultTx = CelloTransaction.startDefaultReadTx(tx, serviceContext.getConfigurationExtended());
		RequestedAttributes[] requestedAttributes = new RequestedAttributes[in.length];
		for (int i = 0; i < in.length; i++) {
			requestedAttributes[i] = in[i].getRequestedAttributes();
		}
		try {
			// One batch call; result i is read as belonging to request i, so the response must
			// keep request order. The cast requires a CelloTransaction.
			ReturnedAttributes[] returnedAttributes = serviceContext.getConfigurationExtended().get_MO_attributes(requestedAttributes, ((CelloTransaction)defaultTx)
					.getBasicConfigSession());
			Mo[] mos = new Mo[in.length];
			for (int i = 0; i < in.length; i++) {
				// The DN comes from the input, not from the response.
				mos[i] = new CelloManagedObject(serviceContext, in[i].getDn(), returnedAttributes[i].attributes);
			}
			// Commit happens only after every object is built, so a failure during construction
			// skips it.
			CelloTransaction.commitDefaultReadTx(defaultTx, tx);
			return mos;
		} catch (NotAccepted na) {
			CelloTransaction.rollbackDefaultReadTx(defaultTx, tx);
			throw new CmException(na);
		} catch (ProcessingFailure pf) {
			CelloTransaction.rollbackDefaultReadTx(defaultTx, tx);
			throw new CmException(pf);
		} catch (org.omg.CORBA.SystemException se) {
			CelloTransaction.rollbackDefaultReadTx(defaultTx, tx);
			throw se;
		}
	}

	/**
	 * Same transaction flow as getMoAndAttributes, but each returned value is wrapped as a
	 * CelloNameValue. For example, two DNs returning 3 and 0 attributes produce two DnNameValues
	 * with arrays of length 3 and 0.
	 */
	public DnNameValues[] getMoAttributes(DnAttributes[] in, Transaction tx) {
		if (in.length == 0) {
			return new DnNameValues[0];
		}
		Transaction defaultTx = CelloTransaction.startDefaultReadTx(tx, serviceContext.getConfigurationExtended());
		RequestedAttributes[] requestedAttributes = new RequestedAttributes[in.length];
		for (int i = 0; i < in.length; i++) {
			requestedAttributes[i] = in[i].getRequestedAttributes();
		}
		try {
			ReturnedAttributes[] returnedAttributes = serviceContext.getConfigurationExtended().get_MO_attributes(requestedAttributes, ((CelloTransaction)defaultTx)
					.getBasicConfigSession());
			DnNameValues[] dnNameValues = new DnNameValues[in.length];
			for (int i = 0; i < in.length; i++) {
				BasicConfig.NameValue[] nameValues = returnedAttributes[i].attributes;
				NameValue[] out = new NameValue[nameValues.length];
				for (int j = 0; j < nameValues.length; j++) {
					out[j] = new CelloNameValue(nameValues[j], serviceContext);
				}
				dnNameValues[i] = new DnNameValues(in[i].getDn(), out);
			}
			CelloTransaction.commitDefaultReadTx(defaultTx, tx);
			return dnNameValues;
		} catch (NotAccepted na) {
			CelloTransaction.rollbackDefaultReadTx(defaultTx, tx);
			throw new CmException(na);
		} catch (ProcessingFailure pf) {
			CelloTransaction.rollbackDefaultReadTx(defaultTx, tx);
			throw new CmException(pf);
		} catch (org.omg.CORBA.SystemException se) {
			CelloTransaction.rollbackDefaultReadTx(defaultTx, tx);
			throw se;
		}
	}

	/**
	 * Write path: uses a default write transaction, and is synchronized with getRootMo.
	 */
	public synchronized void setMibPrefix(String prefix, Transaction tx) {
		Transaction defaultTx = CelloTransaction.startDefaultWriteTx(tx, serviceContext.getConfigurationExtended());
		// The cache is cleared before the remote call, so even a failed set leaves it empty and
		// the next getRootMo fetches the root again.
		cashedRootMo = null;
		try {
			// The prefix string is converted to name components by EasyNaming.
			serviceContext.getConfigurationExtended().set_prefix_MIB(serviceContext.getMibRef(), EasyNaming.string2NameComponentArray(prefix),
					((CelloTransaction)defaultTx).getBasicConfigSession());
			CelloTransaction.commitDefaultWriteTx(defaultTx, tx);
		} catch (ProcessingFailure pf) {
			CelloTransaction.rollbackDefaultWriteTx(defaultTx, tx);
			throw new CmException(pf);
		} catch (SecurityViolation sv) {
			CelloTransaction.rollbackDefaultWriteTx(defaultTx, tx);
			throw new CmException(sv);
		} catch (NotDefined nd) {
			CelloTransaction.rollbackDefaultWriteTx(defaultTx, tx);
			throw new CmException(nd);
		} catch (UnsupportedQoS uqs) {
			CelloTransaction.rollbackDefaultWriteTx(defaultTx, tx);
			throw new CmException(uqs);
		} catch (NotAccepted na) {
			CelloTransaction.rollbackDefaultWriteTx(defaultTx, tx);
			throw new CmException(na);
		} catch (org.omg.CORBA.SystemException se) {
			CelloTransaction.rollbackDefaultWriteTx(defaultTx, tx);
			throw se;
		}
	}

	/**
	 * Each of these three getters runs its own getMibInfo read in a separate default transaction.
	 */
	public String getMibPrefix(Transaction tx) {
		MIBInfo mibInfo = getMibInfo(tx);
		return EasyNaming.nameComponentArray2String(mibInfo.prefix);
	}

	public String getMibType(Transaction tx) {
		MIBInfo mibInfo = getMibInfo(tx);
		return mibInfo.type;
	}

	public String getMimVersion(Transaction tx) {
		MIBInfo mibInfo = getMibInfo(tx);
		return mibInfo.version;
	}

	/**
	 * Makes three remote calls with no transaction: extended MIB info, interface version and
	 * instance count.
	 */
	public MibInfo getMibInfo() {
		MIBInfoExt mibInfoExt = getMibInfoExt();
		MibInfo mibInfo = new MibInfo(mibInfoExt, serviceContext.getConfigurationExtended().get_CS_interface_version());
		mibInfo.setMoInstanceCount(serviceContext.getConfigurationExtended().get_mo_instance_count());
		return mibInfo;
	}

	/**
	 * Create transaction with NULL underlying session.
	 * Usage in methods that does NOT need complete CS API.
	 */
	public Transaction createNullTransaction() {
		return new CelloTransaction();
	}

	/**
	 * Create transaction with underlying CS API transaction 
	 */
	public Transaction createTransaction() {
		return new CelloTransaction(serviceContext.getConfigurationExtended());
	}

	/**
	 * Create transaction with TIMEOUT of underlying CS API transaction 
	 */
	public Transaction createTransaction(int timeout) {
		return new CelloTransaction(serviceContext.getConfigurationExtended(), timeout);
	}

	public void detachCsNotificationConsumer(CmNotificationConsumer consumer) {
		CmNotificationConsumerImpl.delete(consumer, serviceContext);
	}

	public NameValueFactory getNameValueFactory() {
		return CelloNameValueFactory.getInstance();
	}

	public boolean isCacheOn() {
		return isCacheOn;
	}

	public synchronized void setCacheOn(boolean on) {
		isCacheOn = on;
		cashedRootMo = null;
	}

	public void disableNotification(CmSubscription subscription, Transaction transaction) {
		// Only this implementation carries the subscription id needed below. The transaction is
		// cast without a check, so any other Transaction type gives ClassCastException.
		if (!(subscription instanceof CelloCmSubscription)) {
			throw new CmException("Wrong type of subscription.");
		}
		try {
			serviceContext.getNotificationProducer().disable_notifications_for_transaction(((CelloCmSubscription)subscription).getSubscriptionId(),
					((CelloTransaction)transaction).getBasicConfigSession());
		} catch (NoTransactionException e) {
			throw new CmException(e);
		}
	}

	public int getGenerationCount() {
		return serviceContext.getNotificationProducer().get_generation_count();
	}

	public MibChangeInfo[] getMibChanges(int fromGenCount) {
		try {
			// A generation count too old for the producer raises ToOldGenerationCount, which is
			// wrapped as CmException. Each change is copied one-for-one into a MibChangeInfo.
			MIBChangeInfo[] celloMibChanges = serviceContext.getNotificationProducer().get_MIB_changes(fromGenCount);
			MibChangeInfo[] mibChanges = new MibChangeInfo[celloMibChanges.length];
			for (int i = 0; i < celloMibChanges.length; i++) {
				mibChanges[i] = new MibChangeInfo(celloMibChanges[i]);
			}
			return mibChanges;
		} catch (ToOldGenerationCount tofcp) {
			throw new CmException(tofcp);
		}
	}

	/**
	 * Shared read helper for the prefix, type and version getters.
	 */
	private MIBInfo getMibInfo(Transaction tx) {
		MIBInfo mibInfo;
		Transaction defaultTx = CelloTransaction.startDefaultReadTx(tx, serviceContext.getConfigurationExtended());
		try {
			mibInfo = serviceContext.getConfigurationExtended().get_MIB_info(serviceContext.getMibRef(), ((CelloTransaction)defaultTx).getBasicConfigSession());
			CelloTransaction.commitDefaultReadTx(defaultTx, tx);
		} catch (ProcessingFailure pf) {
			CelloTransaction.rollbackDefaultReadTx(defaultTx, tx);
			throw new CmException(pf);
		} catch (SecurityViolation sv) {
			CelloTransaction.rollbackDefaultReadTx(defaultTx, tx);
			throw new CmException(sv);
		} catch (NotDefined nd) {
			CelloTransaction.rollbackDefaultReadTx(defaultTx, tx);
			throw new CmException(nd);
		} catch (UnsupportedQoS uqs) {
			CelloTransaction.rollbackDefaultReadTx(defaultTx, tx);
			throw new CmException(uqs);
		} catch (org.omg.CORBA.SystemException se) {
			CelloTransaction.rollbackDefaultReadTx(defaultTx, tx);
			throw se;
		}
		return mibInfo;
	}

	private MIBInfoExt getMibInfoExt() {
		MIBInfoExt mibInfo;
		try {
			// Passes a null session, so unlike getMibInfo(Transaction) it uses no transaction.
			mibInfo = serviceContext.getConfigurationExtended().get_MIB_info_ext(serviceContext.getMibRef(), null);
		} catch (ProcessingFailure pf) {
			throw new CmException(pf);
		} catch (SecurityViolation sv) {
			throw new CmException(sv);
		} catch (NotDefined nd) {
			throw new CmException(nd);
		} catch (UnsupportedQoS uqs) {
			throw new CmException(uqs);
		} catch (org.omg.CORBA.SystemException se) {
			throw se;
		}
		return mibInfo;
	}
}
