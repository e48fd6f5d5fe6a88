/*
 * With NIA giving no addresses, IpAddressHelper reports the first IPv4 and first IPv6 address that
 * the JVM resolves for the local host name. After NIA notifies new addresses, it reports those
 * instead.
 */
package se.elnolia.cello.support.corba;

import static org.junit.Assert.assertEquals;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.nia.NIAAddressInfo;

public class IpAddressHelperTest {

  @BeforeClass
  public static void niaGivesNoAnswer() {
    // An empty list makes the helper fall back to the JVM's addresses.
    System.setProperty("nia.addresses", "");
  }

  @Test
  public void addressesComeFromTheJvmUntilNiaTellsOfNewOnes() throws Exception {
    final IpAddressHelper helper = IpAddressHelper.instance();
    final InetAddress[] jvm = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
    assertEquals(first(jvm, Inet4Address.class), helper.getIpv4Address());
    assertEquals(first(jvm, Inet6Address.class), helper.getIPv6Address());

    helper.notifyIpAddressChanged(
        new NIAAddressInfo[] {new NIAAddressInfo("127.0.0.1"), new NIAAddressInfo("::1")});
    assertEquals("127.0.0.1", helper.getIpv4Address());
    assertEquals("::1", helper.getIPv6Address());
  }

  /**
   * Host address of the first address of the given family, in resolution order. It is null when
   * the host has none, so an IPv4-only host expects a null IPv6 address.
   */
  private static String first(InetAddress[] addresses, Class family) {
    return Arrays.stream(addresses).filter(family::isInstance).map(InetAddress::getHostAddress)
        .findFirst().orElse(null);
  }
}
