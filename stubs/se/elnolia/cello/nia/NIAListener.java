package se.elnolia.cello.nia;

/**
 * Stand-in for the node IP manager's (NIA) listener of node address changes.
 */
public interface NIAListener {

  void notifyIpAddressChanged(NIAAddressInfo[] addressInfo);

  void notifyIpAddressChanged(String domain, String host);
}
