package se.elnolia.cello.support.corba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

public class NameServerIpv4OnlyTest {

  @BeforeClass
  public static void giveTheNodeOnlyAnIpv4Address() {
    // Set before CelloOrb.instance() first runs, since that call writes the IOR files.
    System.setProperty("nia.addresses", "127.0.0.1");
  }

  @Test
  public void onlyTheIpv4IorFileIsWritten() throws Exception {
    CelloOrb.instance();
    assertEquals("127.0.0.1", IorFiles.host("nameroot.ior"));
    // With no IPv6 address, no IPv6 IOR file is written.
    assertFalse(IorFiles.file("ipv6_nameroot.ior").exists());
  }
}
