package se.elnolia.cello.neal.pm;

/**
 * Interface used to describe Pm object information.
 *
 * @see se.elnolia.cello.neal.pm.PmService#createPm(PmInfo)
 * @see se.elnolia.cello.neal.pm.PmService#createGenericPm(PmInfo)
 */
public interface PmInfo {

	/**
	 * The Pm's name.
	 */
	String getName();

	/**
	 * Indicates if Pm is active.
	 */
	boolean isActive();

	/**
	 * Returns the granularity period for this Pm.
	 */
	int getGranularityPeriod();

	/**
	 * Returns the container with all Pm attributes.
	 */
	PmAttributeContainer getPmAttributeContainer();
}
