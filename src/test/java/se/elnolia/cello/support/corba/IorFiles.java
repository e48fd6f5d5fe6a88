package se.elnolia.cello.support.corba;

import java.io.File;
import java.nio.file.Files;

import org.jacorb.orb.ORB;
import org.jacorb.orb.ParsedIOR;
import org.jacorb.orb.iiop.IIOPAddress;
import org.jacorb.orb.iiop.IIOPProfile;

/** Reads the name server's IOR files, as a node application would. */
final class IorFiles {

  /**
   * The path sits under the directory in the oms.javasim.root.dir property. If the property is
   * unset, the File is the relative path alone.
   */
  static File file(String name) {
    return new File(System.getProperty("oms.javasim.root.dir"), "public_html/cello/ior_files/" + name);
  }

  /** The IOR in a file. */
  static String read(String name) throws Exception {
    // Decoded with the platform default charset.
    return new String(Files.readAllBytes(file(name).toPath()));
  }

  /** The host in the IIOP profile of the IOR in a file. */
  static String host(String name) throws Exception {
    return hostOf(read(name));
  }

  /** The host in the IIOP profile of an IOR. */
  static String hostOf(String ior) {
    // Requires CelloOrb's ORB to be a JacORB ORB.
    final ORB orb = (ORB) CelloOrb.instance().getOrb();
    final IIOPProfile profile = (IIOPProfile) new ParsedIOR(orb, ior).getEffectiveProfile();
    // getOriginalHost gives the host as written in the profile, not a resolved address.
    return ((IIOPAddress) profile.getAddress()).getOriginalHost();
  }
}
