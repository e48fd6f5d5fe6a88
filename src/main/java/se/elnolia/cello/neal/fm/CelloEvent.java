/*
 * Presents one pushed FM event, as opposed to an alarm, through the Event interface;
 * getSpecificEvent reads the attribute keyed "z" and returns null when it is missing.
 */
package se.elnolia.cello.neal.fm;

import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.internal.ServiceContext;
import se.elnolia.cello.neal.internal.omsi_version.StructuredEventAdapter;

class CelloEvent extends FmNotificationImpl implements Event {

    CelloEvent(StructuredEventAdapter aStructuredEvent, ServiceContext aServiceContext) {
        super(aStructuredEvent, aServiceContext);
    }

    public String getSpecificEvent() {
        NameValue nv = getAttribute("z");
        return ((nv == null) ? null : nv.getStringValue());
    }

}
