package se.elnolia.cello.support.corba;

import static org.junit.Assert.assertEquals;

import org.jacorb.naming.NamingContextImpl;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextHelper;

import se.elnolia.security.corba.ORBInit;

public class NameServerIpv6Test {

  @BeforeClass
  public static void giveTheNodeBothAddressFamilies() {
    System.setProperty("nia.addresses", "127.0.0.1,::1");
  }

  @Test
  public void nameServerAndItsServicesArePublishedForIpv4AndIpv6() throws Exception {
    final ORB orb = CelloOrb.instance().getOrb();
    assertEquals("127.0.0.1", IorFiles.host("nameroot.ior"));
    assertEquals("::1", IorFiles.host("ipv6_nameroot.ior"));

    final NameServer nameServer = CelloOrb.instance().getNameServer();
    final NameComponent[] name = {new NameComponent("Service", "")};
    nameServer.rebind(name,
        CelloOrb.instance().getRootPOA().servant_to_reference(new NamingContextImpl()), orb);
    assertEquals("127.0.0.1",
        IorFiles.hostOf(orb.object_to_string(nameServer.getRootNamingContext(orb).resolve(name))));
    assertEquals("::1",
        IorFiles.hostOf(orb.object_to_string(nameServer.getRootNamingContextIpv6(orb).resolve(name))));

    // An ORB of its own, as in another JVM, reaches the name server through the IPv6 root
    final ORB client = ORB.init(new String[0], ORBInit.getOrbProperties());
    assertEquals("::1", IorFiles.hostOf(client.object_to_string(NamingContextHelper.narrow(
        client.string_to_object(IorFiles.read("ipv6_nameroot.ior"))).resolve(name))));
    client.shutdown(false);
  }
}
