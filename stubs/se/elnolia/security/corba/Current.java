package se.elnolia.security.corba;

/**
 * Stand-in for the security product's (CSU) security current, which carries the audit identity
 * of the calls made through it.
 */
public interface Current {

  /**
   * Sets the audit identity of the calls made in this thread.
   */
  void setAIC(String auditIdentity);
}
