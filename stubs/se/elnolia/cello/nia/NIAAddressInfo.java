package se.elnolia.cello.nia;

/**
 * Stand-in for the node IP manager's (NIA) description of one node address.
 */
public class NIAAddressInfo {

  private final String nodeAddress;

  public NIAAddressInfo(String nodeAddress) {
    this.nodeAddress = nodeAddress;
  }

  public String getNodeAddress() {
    return nodeAddress;
  }

  /**
   * True for a dotted IPv4 address, false for an IPv6 address.
   */
  public boolean isIPv4Address() {
    return nodeAddress.indexOf(':') < 0;
  }

  /**
   * True when the address is set.
   */
  public boolean isValid() {
    return nodeAddress.length() > 0;
  }
}
