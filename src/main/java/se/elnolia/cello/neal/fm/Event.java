/*
 * FM notification type that adds the specific-event string of an event.
 */
package se.elnolia.cello.neal.fm;

public interface Event extends FmNotification {

    String getSpecificEvent();
    
}
