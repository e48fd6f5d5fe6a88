package se.elnolia.cello.neal.pm;

/**
 * Interface providing means for creating and locating Pm objects.
 *
 * @see se.elnolia.cello.neal.pm.Pm
 */
public interface PmService {

  /**
   * Creates a Pm object with information specified by parameters.
   * @param aName The name of the Pm.
   * @param aContainer Container holding the Pm attributes.
   * @param isActive Flag indicating if Pm is active.
   * @param aGranularityPeriod The granularity period of the Pm.
   * @return The created Pm with the given name.
   */
  public Pm createPm(String aName, PmAttributeContainer aContainer, boolean isActive, int aGranularityPeriod);

  /**
   * Creates a Pm object with information specified by parameters.
   *
   * @param aPmInfo the Pm to create.
   * @return The created Pm.
   * @see se.elnolia.cello.neal.pm.PmInfo
   */
  public Pm createPm(PmInfo aPmInfo);

  /**
   * Creates a generic Pm object with information specified by parameters.
   * @param aName The name of the Pm.
   * @param aContainer Container holding the Pm attributes.
   * @param isActive Flag indicating if Pm is active.
   * @param aGranularityPeriod The granularity period of the Pm.
   * @return The created Pm with the given name.
   */

  public Pm createGenericPm(String aName, PmAttributeContainer aContainer, boolean isActive, int aGranularityPeriod);

  /**
   * Creates a generic Pm object with information specified by parameters.
   *
   * @param aPmInfo the Pm to create
   * @return The created Pm.
   *
   * @see se.elnolia.cello.neal.pm.PmInfo
   */

  public Pm createGenericPm(PmInfo aPmInfo);

  /**
   * Retrieves all Pms.
   *
   * @return all Pms.
   */
  public Pm[] lookupAll();

  /**
   * Retrieves a Pm based on its id.
   * @param aPmId
   * @return the Pm with <code>aPmId</code>.
   */
  public Pm lookup(int aPmId);

  /**
   * Factory operation that creates the container holding the PM attributes for the Pm object.
   *
   * @see se.elnolia.cello.neal.pm.PmAttributeContainer
   */
  public PmAttributeContainer createPmAttributeContainer();

  /**
   * Returns the available interface versions.
   *
   * @return The list of interface version names.
   */
  public String[] getIRPVersion();
}
