/*
 * Keeps the node's current IPv4 and IPv6 address strings, taken from the NIA manager's address
 * list or, when that list is null, from the addresses the JVM resolves for the local host name.
 * One instance is built eagerly when the class loads; it subscribes to the NIA manager for change
 * notifications before its first resolve, and each notification resolves again. The getters can
 * therefore return different values over time, and null until an address of that kind is found.
 */
package se.elnolia.cello.support.corba;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import se.elnolia.cello.nia.NIAAddressInfo;
import se.elnolia.cello.nia.NIAListener;
import se.elnolia.cello.nia.NIAMgr;
import se.elnolia.cello.nia.NIAMgrFactory;
import se.elnolia.cello.oms.Oms;
import se.elnolia.cello.support.debug.MessageLog;

/**
 * Resolves the IPv4 and IPv6 addresses of the node, from NIA or else from the JVM.
 */
public class IpAddressHelper implements NIAListener {
  private String ipv4Address;
  private String ipv6Address;
  private NIAMgr niaMgr = null;

  private static IpAddressHelper instance = new IpAddressHelper();

  public static IpAddressHelper instance() {
    return instance;
  }

  private IpAddressHelper() {
    niaMgr = NIAMgrFactory.createNIAMgr();
    niaMgr.registerSubscriber(this);
    resolveIpAddresses();
  }

  private void resolveIpAddresses() {
    resolveIpAddresses(niaMgr.getNodeIpAddress());
  }

  private void resolveIpAddresses(NIAAddressInfo[] niaInfo) {
    if (niaInfo == null) {
      MessageLog.info(IpAddressHelper.class,
          "Could not get addresses from NIA, attempting to resolve from JVM");
      resolveIpAdressesFromJVM();
    } else {
      // Every valid entry overwrites the field for its kind, so the last valid IPv4 entry and the
      // last valid non-IPv4 entry win; the fields are not cleared here, so an earlier address
      // survives an array that has no entry of that kind.
      for (int i = 0; i < niaInfo.length; i++) {
        if (niaInfo[i].isIPv4Address() && niaInfo[i].isValid()) {
          ipv4Address = niaInfo[i].getNodeAddress();
          MessageLog.info(IpAddressHelper.class, "Found IPV4:"
              + ipv4Address);
        } else if (!niaInfo[i].isIPv4Address() && niaInfo[i].isValid()) {
          ipv6Address = niaInfo[i].getNodeAddress();
          MessageLog.info(IpAddressHelper.class, "Found IPV6:"
              + ipv6Address);
        }
      }
    }
  }

  private void resolveIpAdressesFromJVM() {
    MessageLog.info(IpAddressHelper.class, "Starting IP check");
    try {
      InetAddress[] addr;
      // If this lookup throws, the clearing below is skipped and the previous addresses are kept.
      addr = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
      ipv4Address = null;
      ipv6Address = null;
      for (int i = 0; i < addr.length; i++) {
        if (addr[i] instanceof Inet4Address) {
          // Only the first address of each family is kept; any later ones are logged and ignored.
          if (ipv4Address == null) {
            ipv4Address = addr[i].getHostAddress();
            MessageLog.info(IpAddressHelper.class, "Found IPV4:"
                + ipv4Address);
          } else {
            MessageLog.info(IpAddressHelper.class, "Ignoring address: "
                + addr[i].getHostAddress());
          }
        } else if (addr[i] instanceof Inet6Address) {
          if (ipv6Address == null) {
            ipv6Address = addr[i].getHostAddress();
            MessageLog.info(Oms.class, "Found IPV6 :" + ipv6Address);

          } else {
            MessageLog.info(IpAddressHelper.class, "Ignoring address: "
                + addr[i].getHostAddress());
          }
        } else {
          MessageLog.info(Oms.class, "Found something unexpeted:"
              + addr[i].getClass());
        }
      }
    } catch (final UnknownHostException e) {
      MessageLog.traceError(Oms.class, "IP check failed", e);
    }

  }

  public String getIpv4Address() {
    return ipv4Address;
  }

  public String getIPv6Address() {
    return ipv6Address;
  }

  /**
   * Determine if the hostname is an IPv6 host name.
   * 
   * @param host the host name followed by ":" and a port
   * @return true if the part before the last ":" does not resolve to an IPv4 address, false
   *         otherwise or if it cannot be resolved.
   */
  public static boolean isIPv6(String host) {
    try {
      host = host.substring(0, host.lastIndexOf(":"));
      if (InetAddress.getByName(host) instanceof Inet4Address) {
        return false;
      } else {
        return true;
      }
    } catch (UnknownHostException ex) {
      MessageLog.trace(5, Oms.class, "Address: " + host + " is not an known host.");
      return false;
    }
  }

  @Override
  public void notifyIpAddressChanged(NIAAddressInfo[] addressInfo) {
    // Uses the pushed list directly; the other overload ignores its arguments and queries the NIA
    // manager again.
    resolveIpAddresses(addressInfo);
  }

  @Override
  public void notifyIpAddressChanged(String domain, String host) {
    resolveIpAddresses();
  }

}
