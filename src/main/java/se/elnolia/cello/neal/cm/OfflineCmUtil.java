package se.elnolia.cello.neal.cm;

/**
 * This class provides Offline CM utility functions
 * 
 */
public class OfflineCmUtil {

  /**
   * Static access to the NameValue factory; it takes no service context.
   */
  public static NameValueFactory getNameValueFactory() {
    return CelloNameValueFactory.getInstance();
  }

}
