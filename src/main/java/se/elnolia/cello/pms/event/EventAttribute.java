package se.elnolia.cello.pms.event;

import java.util.Hashtable;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoRepository;
import se.elnolia.cello.support.debug.MessageLog;
import se.elnolia.cello.transaction.Coordinator;

/**
 * EventAttribute class represent an attribute involved in an event 
 * subscription. This class is present in order to avoid setting event 
 * attributes more than once in the MO:s even if the attribute is involved in 
 * several subscriptions.
 * A new EventAttribute is added with the static <code>create()</code> method
 * and are deleted by <code>remove()</code>. Existing instances are looked up 
 * with <code>lookup()</code>.
 * EventAttribute objects distinguishes the event attributes by MO name and 
 * attribute name pair. The same event attribute involved in several event 
 * subscription will be represented by only one EventAttribute object.
 * EventAttributes are set on/off with setOn()/setOff() where only the first 
 * setOn() will issue a set request to the MO and only the last setOff() will 
 * issue the request to clear the attribute
 */
class EventAttribute {
    /**
     * idTable maps the MO name joined with the attribute name to the id, and instanceTable maps
     * that id to the single shared instance. Both are static, so every subscription sees the same
     * entries.
     */
    private static Hashtable idTable = new Hashtable();
    private static Hashtable instanceTable = new Hashtable();
    /**
     * Ids start at 1 and are only ever incremented, so an id is not handed out twice in one run.
     */
    private static long nrOfIds = 0;
    private String moDName, moAttribute;
    private long id;
    private int nrOfActiveSubscriptions = 0; //Updated by setOn/setOff
    private int nrOfSubscriptions = 0; //Updated by create/remove
    private boolean debugOn = false;

    /**
     * Returns the existing instance for the MO name and attribute name pair, or makes a new one.
     * Every call adds one subscription reference, so each create must be matched by exactly one
     * remove.
     */
    static EventAttribute create(String moDName, String moAttribute) {
        EventAttribute eventAttribute = null;
        String attribute = moDName + moAttribute;
        if (idTable.containsKey(attribute)) {
            eventAttribute = (EventAttribute) instanceTable.get(idTable
                    .get(attribute));
        } else {
            nrOfIds++;
            eventAttribute = new EventAttribute(moDName, moAttribute, nrOfIds);
            instanceTable.put(new Long(nrOfIds), eventAttribute);
            idTable.put(attribute, new Long(nrOfIds));
        }
        // This is counted on both branches. A second create for the same pair returns the same
        // object with a count of 2.
        eventAttribute.incNrOfSubscriptions();
        return eventAttribute;
    }

    /**
     * The entries leave both tables only when the last reference is removed. After that, lookup of
     * its id returns null.
     */
    static void remove(EventAttribute ea) {
        ea.decNrOfSubscriptions();
        if (ea.getNrOfSubscriptions() == 0) {
            idTable.remove(ea.getMoDName() + ea.getMoAttribute());
            instanceTable.remove(new Long(ea.getId()));
        }
    }

    /**
     * Returns null for an id that was never created or has been removed.
     */
    static EventAttribute lookup(long id) {
        return (EventAttribute) instanceTable.get(new Long(id));
    }

    /**
     * Only the change from 0 to 1 active subscriptions writes the id into the MO attribute, under
     * the caller's transaction. Three subscriptions starting on one attribute give one write. A
     * failed write is only logged, and the counter stays incremented.
     */
    void setOn(Coordinator cd) {
        nrOfActiveSubscriptions++;
        if (debugOn) {
            System.out.println("Class EventAttribute: No of subscriptions "
                    + "the attribute " + moAttribute + "(id=" + id
                    + ") is involved in is " + nrOfActiveSubscriptions);
        }
        if (nrOfActiveSubscriptions == 1) {
            ManagedObject mo = (ManagedObject) MoRepository.instance().lookup(
                    moDName);
            if (mo != null) {
                try {
                    mo.setAttribute(moAttribute, new Long(id), cd);
                } catch (MoAccessException e) {
                    MessageLog.traceError(getClass(),
                            "Error when setting event attribute", e);
                }
            } else {
                MessageLog.traceError(getClass(),
                        "Error when setting event attribute. No existing instance: "
                                + moDName);
            }
        }
    }

    /**
     * Only the change to 0 active subscriptions clears the MO attribute by writing -1. A missing
     * MO is ignored here without a trace.
     */
    void setOff(Coordinator cd) {
        nrOfActiveSubscriptions--;
        if (debugOn) {
            System.out.println("Class EventAttribute: No of subscriptions "
                    + "the attribute " + moAttribute + "(id=" + id
                    + ") is involved in is " + nrOfActiveSubscriptions);
        }
        if (nrOfActiveSubscriptions == 0) {
            ManagedObject mo = (ManagedObject) MoRepository.instance().lookup(
                    moDName);
            if (mo != null) {
                try {
                    mo.setAttribute(moAttribute, new Long(-1), cd);
                } catch (MoAccessException e) {
                    MessageLog.traceError(getClass(),
                            "Error when clearing event attribute", e);
                }
            }
        }
    }

    long getId() {
        return id;
    }
    
    /*
     * Private section
     */
    private EventAttribute(String moDName, String moAttribute, long id) {
        this.moDName = moDName;
        this.moAttribute = moAttribute;
        this.id = id;

        // PMDEBUG is read once per instance, when it is created.
        if (System.getProperty("PMDEBUG") != null)
            debugOn = true;
    }

    private String getMoDName() {
        return moDName;
    }

    private String getMoAttribute() {
        return moAttribute;
    }
    
    private void incNrOfSubscriptions() {
        nrOfSubscriptions++;
    }

    private void decNrOfSubscriptions() {
        nrOfSubscriptions--;
    }

    private int getNrOfSubscriptions() {
        return nrOfSubscriptions;
    }
}
