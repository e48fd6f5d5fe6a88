package se.elnolia.cello.pms.event;

import java.util.Enumeration;
import java.util.Vector;

import se.elnolia.cello.pms.event.signal.PmDistributorProxy;
import se.elnolia.cello.support.debug.MessageLog;
import se.elnolia.cello.support.sigutil.OseNameServer;
import se.elnolia.cello.support.sigutil.SignalHelper;
import se.elnolia.cello.support.sigutil.SubscriptionObserver;
import se.elnolia.cello.support.sigutil.signals.NsGetServicePidReply;
import se.elnolia.cello.support.sigutil.signals.NsGetServicePidReq;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.cello.transaction.TransactionServiceImpl;

/**
 * EventSubscription represents an event oriented subscription at
 * the Performance Distributor. A subscription is either active
 * or inactive. When an EventSubscription instance is created it is
 * inactive but it can be made active by calling <code>start()</code>.
 * It can be set to inactive again by calling <code>stop()</code>.
 *
 * Event attributes are added with <code>addEventAttribute()</code>
 * and are removed with <code>removeEventAttribute()</code>. These
 * methods can also be called when the subscription is inactive and
 * in this case the new changes will be used when a subscription
 * is going to be started.
 *
 */
public class EventSubscription implements SubscriptionContent {
    private String oseNsServiceTag;
    private int scannerPid;
    private long resource;
    private EventScannerObserver observer;
    private Vector eventAttributes = new Vector();
    private Vector removedAttributes = new Vector(); //Used when active
    private Vector attributesOn = new Vector(); //Set on at start
    private boolean isActive = false;
    /**
     * Until this tag is registered at the name server, create refuses with
     * ServiceNotCompleteException.
     */
    private static final String C_PART_SERVICE_TAG = "CelloPms";
	private static final int TRANSACTION_TIME_OUT_SECONDS = 60;

    /**
     * Creates an inactive <code>EventSubscription</code> instance for the
     * given event source.
     *
     * @param eventSorceName is the service tag of the event source (event
     * scanner).
     * @param resourceId identifies the resource the subscription belongs to.
     * @return an unactive (not activated) instance of EventSubscription.
     * @throws IllegalArgumentException if <code>eventSorceName</code> is null.
     * @throws ServiceNotCompleteException if C part is not completely booted.
     * @throws SubscriptionFailureException if the association between service tag
     * and pid can't be resolved.
     */
    public static EventSubscription create (String eventSorceName, long resourceId)
                throws ServiceNotCompleteException, SubscriptionFailureException {
        if (eventSorceName == null ) throw new IllegalArgumentException();
        if ( OseNameServer.lookup(C_PART_SERVICE_TAG) == null)
            throw new ServiceNotCompleteException();
        // getServicePid blocks until the name server replies.
        return new EventSubscription(eventSorceName, getServicePid(eventSorceName), resourceId);
    }

    /**
     * Sets this subscription to "active" by sending an add subscription
     * request, creates an obsever that listens for service creation and
     * deletion and sets the event attributes on.
     *
     * @throws SubscriptionFailureException if the subscription can't be
     * started.
     */
    public synchronized void start() throws SubscriptionFailureException {
        // Calling start on an active subscription does nothing.
        if (!isActive ) {
            // The observer is registered first, so that removal of the scanner service stops this
            // subscription.
            observer=new EventScannerObserver();

            // The distributor is sent the subscription before the attributes are set on in the
            // MOs. isActive changes only after both steps.
            PmDistributorProxy.instance().sendAddSubscription(this);
            setAttributesOn();
            isActive=true;
        }
    }

    /**
     * Sets this subscription to "inactive" by sending a delete subscription
     * request, cancels the observer created when it was started and sets
     * the event attributes off.
     */
    public synchronized void stop() {
        // Calling stop on an inactive subscription does nothing.
        if ( isActive ) {
            observer.destroy();

            PmDistributorProxy.instance().sendDeleteSubscription(this);
            setAttributesOff();
            isActive=false;
        }
    }

    /**
     * Adds a managed object and the attribute for which events shall be
     * collected.
     * Note that it is possible to add the same attribute several times (it is
     * then counted once in the ref counter onto that attribute).
     * The attribute is set on when the subscription is started.
     *
     * @param moName is the managed object name which instances are carrying the
     * attribute.
     * @param attributeName is the name of the attribute.
     * @return a unique attribute id to be used for later reference, f.ex. when
     * removing the attribute again.
     */
    public long addEventAttribute (String moName, String attributeName) {
        long attributeId=-1;
        EventAttribute eventAttribute;

        // create always adds a reference. If this subscription already holds the attribute, that
        // extra reference is dropped again. Each subscription therefore counts an attribute once
        // and gets the same id back on a repeated add.
        eventAttribute = EventAttribute.create(moName, attributeName);
        if ( !eventAttributes.contains(eventAttribute))
            eventAttributes.addElement(eventAttribute);
        else
            EventAttribute.remove(eventAttribute);

        attributeId = eventAttribute.getId();
        return attributeId;
    }

    /**
     * Removes a managed object/attribute pair which has been added previously
     * by a call to addEventAttribute().
     * If the subscription is active the attribute is kept until the
     * subscription is stopped, where it is set off and removed.
     *
     * @param id is the attribute id returned by addEventAttribute().
     */
    public synchronized void removeEventAttribute( long id ) {
        EventAttribute eventAttribute;

        // Ids that are unknown or not held by this subscription are ignored.
        eventAttribute = EventAttribute.lookup(id);
        if ((eventAttribute != null) &&
            eventAttributes.contains(eventAttribute)) {

            // While active, the attribute is moved to removedAttributes. This lets
            // setAttributesOff still set it off, and its id stays in getAttributes until stop.
            if ( isActive ) //We need to keep it around until it is set off
            {
                eventAttributes.removeElement(eventAttribute);
                removedAttributes.addElement(eventAttribute);
            }
            else {
                eventAttributes.removeElement(eventAttribute);
                EventAttribute.remove(eventAttribute);
            }
        }
    }

    /**
     * SubscriptionContent implementation
     */
    public int getScannerPid() {
        return scannerPid;
    }

    public long getResourceId() {
        return resource;
    }

    public long[] getAttributes() {
        return getEventAttributeIdList();
    }
    
    /*
     * Private section
     */
    private EventSubscription(String oseNsServiceTag, int scannerPid, long resource) {
        this.oseNsServiceTag = oseNsServiceTag;
        this.scannerPid = scannerPid;
        this.resource = resource;
    }

    /**
     * Current attributes come first, then removed ones. The array length is the sum of both vector
     * sizes.
     */
    private long[] getEventAttributeIdList() {
        long[] eventAttributeIdList;
        int i = 0;

        eventAttributeIdList = new long[eventAttributes.size()
                                        + removedAttributes.size()];
        for (Enumeration efs = eventAttributes.elements();
             efs.hasMoreElements() ; ) {
            eventAttributeIdList[i++] = ((EventAttribute) efs.nextElement()).getId();
        }
        for (Enumeration efs = removedAttributes.elements();
             efs.hasMoreElements() ; ) {
            eventAttributeIdList[i++] =
                ((EventAttribute) efs.nextElement()).getId();
        }
        return eventAttributeIdList;
    }

    /* This causes a blocking call to the name server, when it returns
       the pid of the service is known. */
    private static int getServicePid(String serviceTag) throws
                SubscriptionFailureException {
        NsGetServicePidReq getServicePidReq = new NsGetServicePidReq(serviceTag);
        NsGetServicePidReply getServicePidReply =
            (NsGetServicePidReply)SignalHelper.sendAndReceive(OseNameServer.getOseNs(),
                                                              getServicePidReq,
                                                              NsGetServicePidReply.class);
        if(getServicePidReply != null) {
            return getServicePidReply.getServicePid();
        } else {
            throw new SubscriptionFailureException();
        }
    }

    /**
     * All setOn calls share one transaction.
     */
    private void setAttributesOn() {
        Control tx = createTransaction();
        // Set the attributes
        for (Enumeration eas = eventAttributes.elements(); eas.hasMoreElements(); ) {
            ((EventAttribute)eas.nextElement()).setOn(tx.getCoordinator());
        }
        // This is a copy, so attributes added while active are not later set off by stop, because
        // they were never set on.
        attributesOn = (Vector) eventAttributes.clone();
        commitTransaction(tx);
    }

    private void setAttributesOff() {
        Control tx = createTransaction();

        // Only attributes recorded as set on are set off. removeElement also drops them from
        // attributesOn.
        for (Enumeration eas = eventAttributes.elements(); eas.hasMoreElements(); ) {
            EventAttribute ea = (EventAttribute) eas.nextElement();
            if (attributesOn.removeElement(ea))
                ea.setOff(tx.getCoordinator());
        }
        // Removed attributes give up their EventAttribute reference whether or not they were set
        // on.
        for (Enumeration eas = removedAttributes.elements(); eas.hasMoreElements(); ) {
            EventAttribute ea = (EventAttribute) eas.nextElement();
            if (attributesOn.removeElement(ea))
                ea.setOff(tx.getCoordinator());
            //Remove the attribute
            EventAttribute.remove(ea);
        }
        removedAttributes = new Vector();
        commitTransaction(tx);
    }

    /**
     * A rollback while creating the transaction becomes a RuntimeException, which propagates out
     * of start or stop.
     */
    private Control createTransaction() {
        // Initialize a transaction
		Control tx = null;
        try {
			int transactionTimeOutSeconds = TRANSACTION_TIME_OUT_SECONDS;
	        tx = TransactionServiceImpl.instance().getTransactionFactory().create( transactionTimeOutSeconds );
	        Coordinator txCoord = tx.getCoordinator();
	        MessageLog.trace(0x5, this.getClass(),
								"Cello_OMS txId = " + txCoord.getTransactionID() +
								", timeout = " + transactionTimeOutSeconds);
		} catch (TransactionRolledBackException e) {
			MessageLog.traceError(getClass(), "Transaction", e);
			throw new RuntimeException("Failed create transaction when setting event attributes.");
        } 
        return tx;
    }

    /**
     * Commit the changes made within this transaction.
     *
     * @param tx The <code>Control</code> object associated with this transaction.
     */
    private void commitTransaction(Control tx) {
    
        // Commit failures are logged, not thrown. The active counts in EventAttribute keep the
        // values they were given before the commit.
        try {
            tx.getTerminator().commit();
        } catch (TransactionRolledBackException e) {
            MessageLog.traceError(getClass(), "commit failed - rollback", e);
        } catch (InactiveTransactionException e) {
            MessageLog.traceError(getClass(), "commit failed - inactive", e);
        }
    }

    /**
     * Registered under the scanner's service tag only while the subscription is active.
     */
    private class EventScannerObserver implements SubscriptionObserver {
        EventScannerObserver() {
            OseNameServer.addSubscriptionObserver(oseNsServiceTag, this);
        }

        void destroy() {
            OseNameServer.removeSubscriptionObserver(oseNsServiceTag, this);
        }

        public void serviceAdded(String name) {
            EventSubscription.this.serviceAdded(name);
        }
        public void serviceRemoved(String name) {
            EventSubscription.this.serviceRemoved(name);
        }
    }

    private class Stopper implements Runnable  {
        public void run() {
            stop();
        }
    }

    /**
     * A service being added needs no action.
     */
    private void serviceAdded(String name) {
    }

    /**
     * stop is synchronized and sends a signal, so it runs on its own thread and the name server
     * callback does not wait on it.
     */
    private void serviceRemoved(String name) {
        if ( oseNsServiceTag.equals(name) ) {
            // Stop the subscription in a separate thread
            new Thread(new Stopper(), "Oms_scanner_proc_observer").start();
        }
    }

}
