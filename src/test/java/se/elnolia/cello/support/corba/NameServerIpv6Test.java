package se.elnolia.cello.support.corba;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jacorb.naming.NamingContextImpl;
import org.jacorb.orb.ParsedIOR;
import org.jacorb.orb.iiop.IIOPAddress;
import org.jacorb.orb.iiop.IIOPProfile;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.IOP.IOR;
import org.omg.IOP.TaggedProfile;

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
    // This binds a fresh naming context under the name "Service" with an empty kind. The two
    // resolves below then compare the same binding as seen through each root.
    nameServer.rebind(name,
        CelloOrb.instance().getRootPOA().servant_to_reference(new NamingContextImpl()), orb);
    assertEquals("127.0.0.1",
        IorFiles.hostOf(orb.object_to_string(nameServer.getRootNamingContext(orb).resolve(name))));
    assertEquals("::1",
        IorFiles.hostOf(orb.object_to_string(nameServer.getRootNamingContextIpv6(orb).resolve(name))));

    // A service with two IIOP profiles keeps each profile's own port under the IPv6 root
    final org.jacorb.orb.ORB jacorb = (org.jacorb.orb.ORB) orb;
    final String service = orb.object_to_string(nameServer.getRootNamingContext(orb).resolve(name));
    // This is the port of the first IIOP profile of the reference, as resolved through the IPv4
    // root.
    final int port = ports(jacorb, service).get(0);
    // IORUpdater gives a copy of the reference with the same host and port + 1. Only its first
    // profile is kept.
    final TaggedProfile moved = new ParsedIOR(jacorb,
        IORUpdater.updateIor(service, jacorb, "127.0.0.1", port + 1)).getIOR().profiles[0];
    final IOR ior = new ParsedIOR(jacorb, service).getIOR();
    // The result keeps the original profile first, so with port 40000 the profiles are 40000 and
    // 40001.
    final IOR twoProfiles = new IOR(ior.type_id, new TaggedProfile[] {ior.profiles[0], moved});
    final NameComponent[] twoName = {new NameComponent("TwoProfiles", "")};
    nameServer.rebind(twoName,
        orb.string_to_object(new ParsedIOR(jacorb, twoProfiles).getIORString()), orb);
    // The IPv6 root must keep both profiles in their order and with their own ports, not one port
    // for both.
    assertEquals(Arrays.asList(port, port + 1), ports(jacorb,
        orb.object_to_string(nameServer.getRootNamingContextIpv6(orb).resolve(twoName))));

    // An ORB of its own, as in another JVM, reaches the name server through the IPv6 root
    final ORB client = ORB.init(new String[0], ORBInit.getOrbProperties());
    assertEquals("::1", IorFiles.hostOf(client.object_to_string(NamingContextHelper.narrow(
        client.string_to_object(IorFiles.read("ipv6_nameroot.ior"))).resolve(name))));
    // This is skipped when the assertion above fails.
    client.shutdown(false);
  }

  /** The port of each IIOP profile of an IOR. */
  private static List<Integer> ports(org.jacorb.orb.ORB orb, String ior) {
    // The casts need every profile to be an IIOP profile. Any other profile type throws
    // ClassCastException.
    return new ParsedIOR(orb, ior).getProfiles().stream()
        .map(profile -> ((IIOPAddress) ((IIOPProfile) profile).getAddress()).getPort())
        .collect(Collectors.toList());
  }
}
