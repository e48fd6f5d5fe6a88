package se.elnolia.cello.nia;

/**
 * Stand-in for the node IP manager (NIA). The node addresses come from the system property
 * <code>nia.addresses</code>, a comma separated list of IPv4 and IPv6 addresses (default
 * 127.0.0.1); an empty list means that NIA gives no answer.
 */
public class NIAMgr {

  private static final String ADDRESSES_PROPERTY = "nia.addresses";

  NIAMgr() {
  }

  /**
   * Registers a listener of address changes. The stand-in's addresses change only with its
   * setting, which is read again on each question, so no listener is ever called.
   */
  public void registerSubscriber(NIAListener listener) {
  }

  /**
   * Returns the node's addresses, or null when NIA has none.
   */
  public NIAAddressInfo[] getNodeIpAddress() {
    final String addresses = System.getProperty(ADDRESSES_PROPERTY, "127.0.0.1").trim();
    if (addresses.length() == 0) {
      return null;
    }
    final String[] split = addresses.split("\\s*,\\s*");
    final NIAAddressInfo[] result = new NIAAddressInfo[split.length];
    for (int i = 0; i < split.length; i++) {
      result[i] = new NIAAddressInfo(split[i]);
    }
    return result;
  }
}
