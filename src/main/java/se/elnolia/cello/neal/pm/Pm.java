package se.elnolia.cello.neal.pm;

/**
 * Interface of a Pm (scanner) in the node.
 *
 * @see se.elnolia.cello.neal.pm.PmService
 */
public interface Pm {

  /**
   * Returns the id of the Pm in the node.
   */
  public int getId();

  /**
   * Suspends the Pm.
   */
  public void suspend();

  /**
   * Resumes the Pm.
   */
  public void resume();

  /**
   * Deletes the Pm.
   */
  public void delete();

  /**
   * Retrieves the information of the Pm.
   *
   * @see se.elnolia.cello.neal.pm.PmInfo
   */
  public PmInfo getPmInfo();

  /**
   * Retrieves the report filter of the Pm.
   *
   * @see se.elnolia.cello.neal.pm.PmFilterInfo
   */
  public PmFilterInfo lookupFilter();

  /**
   * Sets the report filter of the Pm.
   */
  public void setFilter(PmFilterInfo filter);
}
