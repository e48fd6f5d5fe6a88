package se.elnolia.cello.vls;

/**
 * Stand-in for the node's credential vault (VLS). The password of the host credential comes from
 * the system property <code>vls.hostcred.password</code>; without it the vault cannot give one.
 */
public class VLS {

  private static final String PASSWORD_PROPERTY = "vls.hostcred.password";

  private static final VLS instance = new VLS();

  public static VLS instance() {
    return instance;
  }

  /**
   * Returns the password of the host credential.
   */
  public String getHostCredPasswd() throws VLSException {
    final String password = System.getProperty(PASSWORD_PROPERTY);
    if (password == null) {
      throw new VLSException("No host credential password in the vault");
    }
    return password;
  }
}
