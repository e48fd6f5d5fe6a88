/*
 * Read-only view of an observation object's instance and attribute lists.
 */
package se.elnolia.cello.neal.pm;

public interface PmObservationObject {
	String[] getInstanceList();

	String[] getInstanceAttributeList();
}
