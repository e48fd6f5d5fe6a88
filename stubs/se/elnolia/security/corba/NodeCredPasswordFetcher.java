package se.elnolia.security.corba;

/**
 * Stand-in for the security product's (CSU) interface through which it fetches the password of
 * the node credential.
 */
public interface NodeCredPasswordFetcher extends org.omg.CORBA.Object {

  /**
   * Thrown when the password cannot be fetched.
   */
  class NodeCredPasswdNotAccessibleException extends Exception {
  }

  /**
   * Returns the password of the node credential.
   */
  String getNodeCredPassword() throws NodeCredPasswdNotAccessibleException;
}
