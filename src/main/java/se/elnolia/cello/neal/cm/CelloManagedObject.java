/*
 * Wraps one managed object on a node, known either by a local distinguished name or by an MOInfo
 * record the node returned, and turns reads, writes, creation, deletion and actions into calls on
 * the node's configuration interfaces. Each such operation starts a default read or write
 * transaction around the caller's transaction and works through that transaction's session. On
 * success it commits; on failure it rolls back and rethrows, wrapping user exceptions in
 * CmException. getLdn chooses between the two identities: myDn wins while it is set, and exists
 * and resetCache clear it so the fetched record takes over. The handle sent to the node and the
 * attribute cache are kept per instance.
 */
package se.elnolia.cello.neal.cm;

import BasicConfig.Filter;
import BasicConfig.MGRef;
import BasicConfig.MOAssociation;
import BasicConfig.MORef;
import BasicConfig.MOidpair;
import BasicConfig.NameValueSeqHolder;
import BasicConfig.NotDefined;
import BasicConfig.ProcessingFailure;
import BasicConfig.SecurityViolation;
import BasicConfig.Session;

import ConfigExtended.MOInfo;
import ConfigExtended.MOInfoSeqHolder;

import java.util.Vector;

import org.omg.CORBA.Any;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.internal.ServiceContext;

class CelloManagedObject implements Mo
{
	private ServiceContext serviceContext;
	/**
	 * Local DN as given, or null once the identity comes from myMoInfo; getLdn and getType check
	 * this first.
	 */
	private String myDn;
	/**
	 * Node record for this object; null until getMibPrefix, exists or resetCache fetches it,
	 * unless the MOInfo constructor supplied it.
	 */
	private MOInfo myMoInfo;
	/**
	 * Built lazily by getMoHandle from the LDN and then reused for every call to the node.
	 */
	private MOidpair myMoHandle;
	/**
	 * Attribute values that getAttributes answers from only while the CM service reports caching
	 * on; filled by reads, writes and the name-value constructor.
	 */
	private NameValueCache myNameValueCache = new NameValueCache();

	/**
	 * Sentinel meaning no iterator is open, so the finally blocks skip delete_MO_info_iter.
	 */
	private static final int NON_EXISTENT_ITER = -1;
	/**
	 * Maximum number of objects fetched per next_MO_info call, so a scope holding 1200 objects
	 * arrives in batches of at most 500, 500 and 200.
	 */
	private static final int ITERATOR_BATCH_SIZE = 500;
	
	/**
	 * Filter with empty attribute and value, shared by the plain child listing, hasChildren and
	 * the single-object delete.
	 */
	private static final Filter EMPTY_FILTER = new Filter("", "");
	/**
	 * Reference-form handle built once by getEmptyMoId and sent to basic_create_MO when no
	 * reference object is given.
	 */
	private MOidpair _emptyMoId;
	
	CelloManagedObject(ServiceContext serviceContext, String dn) {
		this.serviceContext = serviceContext;
		// Only the local part of the given DN is kept, so getLdn, equals and hashCode work on
		// local names.
		myDn = EasyNaming.extractLocalDn(dn);
		myMoInfo = null;
	}
	
	CelloManagedObject(ServiceContext serviceContext, String dn, BasicConfig.NameValue[] nvArr)
	{
		this.serviceContext = serviceContext;
		myDn = EasyNaming.extractLocalDn(dn);
		myMoInfo = null;
		
		// Supplied values are cached only when caching is on; a null array leaves the cache empty.
		if(getNode().getCmService().isCacheOn() && nvArr != null)
			myNameValueCache.update(nvArr, serviceContext);
	}
	
	/**
	 * myDn is left null so every name lookup reads the supplied record.
	 */
	CelloManagedObject(ServiceContext serviceContext, MOInfo moInfo) {
		this.serviceContext = serviceContext;
		myDn = null;
		myMoInfo = moInfo;
	}
	
	/**
	 * Looks up this LDN outside any transaction. On any exception it returns a locally built
	 * record with the same LDN and type whose prefix holds the exception text, so getMibPrefix and
	 * getFdn still return a string instead of throwing.
	 */
	private MOInfo getMoInfoFromNode() {
		MOInfo result = null;
		try {
			result = serviceContext.getConfigurationExtended().get_MO_info_by_name(getLdn(), null);
		} catch (Exception e) {
			result = new MOInfo();
			result.localDN = getLdn();
			result.type = getType();
			result.prefix = e.toString();
		}
		return result;
	}

	public String getType() {
		// While a DN is held the type is parsed from it; otherwise it comes from the record.
		if(myDn == null)
			return myMoInfo.type;
		else
			return EasyNaming.extractType(getLdn());
	}

	public String getMibPrefix() {
		// The first call contacts the node; if that lookup failed, the exception text is kept as
		// the prefix until resetCache fetches again.
		if(myMoInfo == null)
			myMoInfo = getMoInfoFromNode();
		
		return myMoInfo.prefix;
	}

	public String getName() {
		return EasyNaming.extractIdentity(getLdn());
	}

	public String getFdn() {
		// Because the prefix may not be cached yet, building the FDN can trigger a node lookup.
		return EasyNaming.makeFdn(getMibPrefix(), getLdn());
	}

	public String getLdn() {
		if(myDn == null)
			return myMoInfo.localDN;
		else
			return myDn;
	}

	/**
	 * A successful lookup replaces the DN identity with the fetched record; NotDefined,
	 * SecurityViolation and ProcessingFailure each count as absent and leave the state unchanged.
	 */
	public boolean exists() {
		try {
			myMoInfo = serviceContext.getConfigurationExtended().get_MO_info_by_name(getLdn(), null);
			myDn = null;
		} catch (NotDefined e) {
			return false;
		} catch (SecurityViolation e) {
			return false;
		} catch (ProcessingFailure e) {
			return false;
		}
		return true;
	}

	public Mo getParent(Transaction transaction) {
		Transaction tx = CelloTransaction.startDefaultReadTx(transaction, serviceContext.getConfigurationExtended());
		try {
			Mo result = null;
			// The root object has no parent, so null is returned without a node call; the
			// comparison uses equals, meaning same LDN and same node.
			if(serviceContext.getNode().getCmService().getRootMo().equals(this) == false)
			{
				MOInfo parent = serviceContext.getConfigurationExtended().get_MO_parent(
						getLdn(), ((CelloTransaction) tx).getBasicConfigSession());
				// The parent is built from its record, so its name and prefix need no further
				// lookup.
				result = new CelloManagedObject(serviceContext, parent);
			}
			CelloTransaction.commitDefaultReadTx(tx, transaction);
			return result;
		} catch (ProcessingFailure e) {
			CelloTransaction.rollbackDefaultReadTx(tx, transaction);
			throw new CmException(e);
		} catch (UserException e) {
			CelloTransaction.rollbackDefaultReadTx(tx, transaction);
			throw new CmException(e);
		} catch (SystemException e) {
			CelloTransaction.rollbackDefaultReadTx(tx, transaction);
			throw e;
		}
		
	}

	public Mo createChild(String type, String name, NameValue[] nv, Transaction transaction) {
		return createChild(type, name, null, nv, transaction);
	}
	
	public Mo createChild(String type, String name, Mo refMo, NameValue[] nv_array, Transaction transaction) {
		Transaction tx = CelloTransaction.startDefaultWriteTx(transaction, serviceContext.getConfigurationExtended());
		try {
			MOidpair parentMoID = getMoHandle();
			BasicConfig.NameValue[] nv_seq = createNameValueArray(nv_array);
			// No associations are created together with the object.
			MOAssociation[] ma_seq = new MOAssociation[0];

			MOidpair referenceMoID = null;
			// Without a reference object the empty reference handle is sent; otherwise refMo must
			// be a CelloManagedObject or the cast throws.
			if(refMo == null) {
				referenceMoID = getEmptyMoId();
			} else { 
				CelloManagedObject refObject = (CelloManagedObject) refMo;
				referenceMoID = refObject.getMoHandle();
			}
			
			MORef moRef = serviceContext.getConfigurationExtended().basic_create_MO(type, name,
					parentMoID, referenceMoID, nv_seq, ma_seq, ((CelloTransaction)tx).getBasicConfigSession());
			// The new object's record is read in the same session before commit, so the returned
			// object carries the node's own LDN and prefix.
			MOInfo moInfo = serviceContext.getConfigurationExtended().get_MO_info_by_id(moRef.oid, 
					((CelloTransaction)tx).getBasicConfigSession());
			CelloTransaction.commitDefaultWriteTx(tx, transaction);
			return new CelloManagedObject(serviceContext, moInfo);
		} catch (ProcessingFailure e) {
			CelloTransaction.rollbackDefaultWriteTx(tx, transaction);
			throw new CmException(e);
		} catch (UserException e) {
			CelloTransaction.rollbackDefaultWriteTx(tx, transaction);
			throw new CmException(e);
		} catch (SystemException e) {
			CelloTransaction.rollbackDefaultWriteTx(tx, transaction);
			throw e;
		}
	}


	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o == null || !(o instanceof Mo))
			return false;
		Mo mo = (Mo) o;
		// Equal only when local names and nodes both match; the other object may be any Mo
		// implementation.
		if (!getLdn().equals(mo.getLdn()))
			return false;
		return getNode().equals(mo.getNode());
	}
	
	public int compareTo(Object thatO) {
		if (this == thatO) {
			return 0;
		}
		Mo that = (Mo) thatO;
		// Orders by node first and then by LDN string; thatO must be a Mo or the cast throws.
		int result = this.getNode().compareTo(that.getNode());
		if (0 != result) {
			return result;
		}
		return this.getLdn().compareTo(that.getLdn());
	}
	
	public int hashCode() {
		// Hashing the LDN alone stays consistent with equals, since equal objects share their LDN.
		return getLdn().hashCode();
	}
	
	public String toString() {
		return getFdn();
	}

	public Node getNode() {
		return serviceContext.getNode();
	}

	public Mo[] getChildren(Transaction transaction) {
		return getChildren(EMPTY_FILTER, Scope.ONE_LEVEL, transaction);
	}

	public boolean hasChildren(Transaction transaction) {
		Transaction tx = CelloTransaction.startDefaultReadTx(transaction, serviceContext.getConfigurationExtended());
		int iter_id = NON_EXISTENT_ITER;
		try {
			Session session = ((CelloTransaction) tx).getBasicConfigSession(); 
			iter_id = serviceContext.getConfigurationExtended().get_MO_containment(getLdn(),
					Scope.ONE_LEVEL.getScope(), EMPTY_FILTER, session);
			final MOInfoSeqHolder moInfoSeqHolder = new MOInfoSeqHolder();
			// One object is requested, which is enough to tell whether any child exists.
			serviceContext.getConfigurationExtended().next_MO_info(iter_id, 1, session, moInfoSeqHolder);
			CelloTransaction.commitDefaultReadTx(tx, transaction);
			return moInfoSeqHolder.value.length > 0;
		} catch (ProcessingFailure e) {
			CelloTransaction.rollbackDefaultReadTx(tx, transaction);
			throw new CmException(e);
		} catch (UserException e) {
			CelloTransaction.rollbackDefaultReadTx(tx, transaction);
			throw new CmException(e);
		} catch (SystemException e) {
			CelloTransaction.rollbackDefaultReadTx(tx, transaction);
			throw e;
		} finally {
			try {
				// This iterator is never read to its end, so it is deleted here; errors from the
				// deletion are swallowed so they cannot replace the result or the original
				// exception.
				if(iter_id != NON_EXISTENT_ITER) {
					serviceContext.getConfigurationExtended().delete_MO_info_iter(iter_id, 
														((CelloTransaction)tx).getBasicConfigSession());
				}
			} catch (Exception e) {
				// Do nothing
			}
		}
	}

	public Mo[] getChildren(String filterAttribute, String filterValue, Scope scope, Transaction transaction) {
		return getChildren(new Filter(filterAttribute, filterValue), scope, transaction);
	}

	Mo[] getChildren(Filter filter, Scope scope, Transaction transaction) {
		Transaction tx = CelloTransaction.startDefaultReadTx(transaction, serviceContext.getConfigurationExtended());
		int iter_id = NON_EXISTENT_ITER;
		try {
			Session session = ((CelloTransaction)tx).getBasicConfigSession(); 
			iter_id = serviceContext.getConfigurationExtended().get_MO_containment(getLdn(),
					scope.getScope(), filter, session);
			
			Vector resultVec = new Vector();			
			MOInfoSeqHolder foundObjects = new MOInfoSeqHolder();
			// getChild({BASE_ONLY}) returns itself as a child.
			while(serviceContext.getConfigurationExtended().next_MO_info(iter_id, ITERATOR_BATCH_SIZE, session, foundObjects))
			{
				for(int index = 0; index < foundObjects.value.length; index++)
				{
					// Neither ONE_LEVEL nor SUBTREE should get itself.
					if(foundObjects.value[index].localDN.equals(getLdn()) == false)
						resultVec.addElement(new CelloManagedObject(serviceContext, foundObjects.value[index]));
				}
			}
			// The batch left in the holder by the call that returned false is still unprocessed
			// and is handled here.
			for(int index = 0; index < foundObjects.value.length; index++)
			{
				// Neither ONE_LEVEL nor SUBTREE should get itself.
				if(foundObjects.value[index].localDN.equals(getLdn()) == false)
					resultVec.addElement(new CelloManagedObject(serviceContext, foundObjects.value[index]));
			}
			// The iterator has been read to its end, so it is not deleted explicitly.
			iter_id = NON_EXISTENT_ITER;
			CelloManagedObject[] returnValue = new CelloManagedObject[resultVec.size()];
			resultVec.toArray(returnValue);
			CelloTransaction.commitDefaultReadTx(tx, transaction);
			return returnValue;
		} catch (ProcessingFailure e) {
			CelloTransaction.rollbackDefaultReadTx(tx, transaction);
			throw new CmException(e);
		} catch (UserException e) {
			CelloTransaction.rollbackDefaultReadTx(tx, transaction);
			throw new CmException(e);
		} catch (SystemException e) {
			CelloTransaction.rollbackDefaultReadTx(tx, transaction);
			throw e;
		} finally {
			try {
				if(iter_id != NON_EXISTENT_ITER) {
					serviceContext.getConfigurationExtended().delete_MO_info_iter(iter_id, 
														((CelloTransaction)tx).getBasicConfigSession());
				}
			} catch (Exception e) {
				// Do nothing
			}
		}
	}

	public NameValue getAttribute(String name, Transaction transaction) {
		// With one requested name the first entry of the reply is that attribute; an empty reply
		// makes the index throw.
		return getAttributes(new String[] {name}, transaction)[0];
	}
	
	/**
	 * This method resets all cached data.
	 * 
	 * After this method has been executed everything has the same value as the node itself (if 
	 * the cache is used). 
	 */
	public void resetCache() {
		myNameValueCache.reset();
		// The record is fetched while the current identity is still in place, and only then is
		// myDn cleared so getLdn reads the new record.
		myMoInfo = getMoInfoFromNode();
		myDn = null;
	}

	public NameValue[] getAttributes(String[] names_array, Transaction transaction) {
		// The cache answers only when it holds every requested name; a single missing name sends
		// the whole request to the node.
		if(getNode().getCmService().isCacheOn() && myNameValueCache.exists(names_array))
		    return myNameValueCache.pick(names_array);
		else {
			Transaction tx = CelloTransaction.startDefaultReadTx(transaction, serviceContext.getConfigurationExtended());
			try {
				MOidpair moID = getMoHandle();
				NameValueSeqHolder nv_seq = new NameValueSeqHolder();
				serviceContext.getConfigurationAdapter().basic_get_MO_attributes(moID, names_array, nv_seq,
						((CelloTransaction) tx).getBasicConfigSession());
				CelloNameValue[] tmpArr = new CelloNameValue[nv_seq.value.length]; 
				for (int i = 0; i < tmpArr.length; i++) {
					tmpArr[i] = new CelloNameValue(nv_seq.value[i], serviceContext);
				}
				CelloTransaction.commitDefaultReadTx(tx, transaction);
				// The cache is updated only after commit, so a failed read leaves it untouched.
				if(getNode().getCmService().isCacheOn())
					myNameValueCache.update(tmpArr);
				return tmpArr;
			} catch (ProcessingFailure e) {
				CelloTransaction.rollbackDefaultReadTx(tx, transaction);
				throw new CmException(e);
			} catch (UserException e) {
				CelloTransaction.rollbackDefaultReadTx(tx, transaction);
				throw new CmException(e);
			} catch (SystemException e) {
				CelloTransaction.rollbackDefaultReadTx(tx, transaction);
				throw e;
			} 
		}
	}

	public void setAttribute(NameValue nv, Transaction transaction) {
		// nv must be a CelloNameValue or the cast throws.
		setAttributes(new CelloNameValue[] {(CelloNameValue)nv}, transaction);
	}
	
	public void setAttributes(NameValue[] nv_array, Transaction transaction) {
		Transaction tx = CelloTransaction.startDefaultWriteTx(transaction, serviceContext.getConfigurationExtended());
		try {
			MOidpair moID = getMoHandle();
			BasicConfig.NameValue[] nv_seq = createNameValueArray(nv_array);

			serviceContext.getConfigurationExtended().basic_set_MO_attributes(moID, nv_seq,
					((CelloTransaction) tx).getBasicConfigSession());
			CelloTransaction.commitDefaultWriteTx(tx, transaction);
			// After a committed write the cache takes the caller's values without rereading them
			// from the node.
			if(getNode().getCmService().isCacheOn())
				myNameValueCache.update(nv_array);
		} catch (ProcessingFailure e) {
			CelloTransaction.rollbackDefaultWriteTx(tx, transaction);
			throw new CmException(e);
		} catch (UserException e) {
			CelloTransaction.rollbackDefaultWriteTx(tx, transaction);
			throw new CmException(e);
		} catch (SystemException e) {
			CelloTransaction.rollbackDefaultWriteTx(tx, transaction);
			throw e;
		} 
	}
	
	public Value action(String actionName, NameValue[] nvArr, Transaction transaction) {
		Transaction tx = CelloTransaction.startDefaultWriteTx(transaction, serviceContext.getConfigurationExtended());
		try {
			MOidpair moHandle = getMoHandle();
			BasicConfig.NameValue[] nv_seq = createNameValueArray(nvArr);
			NameValueSeqHolder arr = new NameValueSeqHolder();
			// Arguments go to action in a holder, and the returned Any is wrapped in a CelloValue
			// before commit.
			arr.value = nv_seq;
			Any any = serviceContext.getConfigurationAdapter().action(moHandle,
					actionName, arr, ((CelloTransaction) tx).getBasicConfigSession());
			CelloValue result = new CelloValue(any, serviceContext);
			CelloTransaction.commitDefaultWriteTx(tx, transaction);
			return result;
		} catch (ProcessingFailure e) {
			CelloTransaction.rollbackDefaultWriteTx(tx, transaction);
			throw new CmException(e);
		} catch (UserException e) {
			CelloTransaction.rollbackDefaultWriteTx(tx, transaction);
			throw new CmException(e);
		} catch (SystemException e) {
			CelloTransaction.rollbackDefaultWriteTx(tx, transaction);
			throw e;
		}
	}

	public void delete(Transaction transaction) {
		// BASE_ONLY with the empty filter targets only this object itself.
		delete(EMPTY_FILTER, Scope.BASE_ONLY, transaction);
	}

	public void delete(String filterAttribute, String filterValue, Scope scope, Transaction transaction) {
		delete(new Filter(filterAttribute, filterValue), scope, transaction);
	}

	void delete(Filter filter, Scope scope, Transaction transaction) {
		Transaction tx = CelloTransaction.startDefaultWriteTx(transaction, serviceContext.getConfigurationExtended());
		try {
			MOidpair moID = getMoHandle();
			// The MGRef passed to basic_delete_MO is created empty and not read after the call.
			MGRef unused_ref = new MGRef();
			serviceContext.getConfigurationExtended().basic_delete_MO(moID, unused_ref, scope.getScope(), filter,
								((CelloTransaction)tx).getBasicConfigSession());
			CelloTransaction.commitDefaultWriteTx(tx, transaction);
		} catch (ProcessingFailure e) {
			CelloTransaction.rollbackDefaultWriteTx(tx, transaction);
			throw new CmException(e);
		} catch (UserException e) {
			CelloTransaction.rollbackDefaultWriteTx(tx, transaction);
			throw new CmException(e);
		} catch (SystemException e) {
			CelloTransaction.rollbackDefaultWriteTx(tx, transaction);
			throw e;
		}
	}
	
	MOidpair getMoHandle() {
		// Built once from the LDN's name components, then reused by every later call.
		if(myMoHandle == null) {
			myMoHandle = new MOidpair();
			myMoHandle.name(EasyNaming.string2NameComponentArray(getLdn()));
		}
		return myMoHandle;
	}

	private BasicConfig.NameValue[] createNameValueArray(NameValue[] nv_array) {
		BasicConfig.NameValue[] nv_seq = null;
		// A null input yields an empty sequence; every element of a non-null input must be a
		// CelloNameValue or the cast throws.
		if(nv_array == null) {
			nv_seq = new BasicConfig.NameValue[0];
		} else {
			nv_seq = new BasicConfig.NameValue[nv_array.length];	
		}
		
		for (int i = 0; i < nv_seq.length; i++) {
			nv_seq[i] = ((CelloNameValue) nv_array[i]).toNameValue();
		}
		return nv_seq;
	}
	
	private MOidpair getEmptyMoId()
	{
		if(_emptyMoId == null) {
			_emptyMoId = new MOidpair();
			_emptyMoId.ref(new MORef(0L, null, ""));
		}
		return _emptyMoId;
	}
	
	/**
	 * Each subscribe variant passes this object as the subscription target to
	 * CmSubscriptionFactory.
	 */
	public CmSubscription subscribe(NotificationType type, CmNotificationConsumer consumer)
	{
		return CmSubscriptionFactory.subscribe(type, consumer, this);
	}
	
	public CmSubscription subscribe(Scope scope, NotificationType type, CmNotificationConsumer consumer)
	{
		return CmSubscriptionFactory.subscribe(scope, type, consumer, this);
	}

	public CmSubscription subscribe(Scope scope, String[] attributes, NotificationType type, CmNotificationConsumer consumer)
	{
		return CmSubscriptionFactory.subscribe(scope, attributes, type, consumer, this);
	}

}
