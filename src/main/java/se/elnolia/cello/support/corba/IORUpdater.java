package se.elnolia.cello.support.corba;

import org.jacorb.orb.CDRInputStream;
import org.jacorb.orb.CDROutputStream;
import org.jacorb.orb.ORB;
import org.jacorb.orb.ParsedIOR;
import org.omg.IIOP.ProfileBody_1_0;
import org.omg.IIOP.ProfileBody_1_0Helper;
import org.omg.IIOP.ProfileBody_1_1;
import org.omg.IIOP.ProfileBody_1_1Helper;
import org.omg.IOP.IOR;
import org.omg.IOP.TAG_INTERNET_IOP;
import org.omg.IOP.TaggedProfile;

/**
 * This class rewrites host and port in Corba references.
 */
public class IORUpdater {
  /**
   * Update the host and port of the IIOP profiles in a corba IOR
   * 
   * @param ior IOR to modify
   * @param orb ORB for making the modifications
   * @param newHost new host to set in host:port.
   * @param newPort new port to set in host:port, 0 keeps the existing port.
   * @return the modified IOR string
   */
  public static String updateIor(final String ior, final ORB orb, final String newHost,
      final int newPort) {
    final IOR obj = new ParsedIOR(orb, ior).getIOR();

    /* port is transported as signed 2 byte data, cast to short */
    final short newPortShort = (short) (newPort > Short.MAX_VALUE ?
        newPort - 65536 : newPort);
    final TaggedProfile[] profiles = obj.profiles;

    for (int i = 0; i < profiles.length; i++) {
      // Only IIOP profiles are rewritten; profiles with other tags keep their bytes.
      if (profiles[i].tag == TAG_INTERNET_IOP.value) {
        final CDROutputStream out = new CDROutputStream();
        out.beginEncapsulatedArray();
        CDRInputStream in = new CDRInputStream(orb, profiles[i].profile_data);
        in.openEncapsulatedArray();
        /*
         * Use iiop_version.minor to determine if ProfileBody_1_0 or ProfileBody_1_1 should be
         * loaded.
         */
        final ProfileBody_1_0 profileBody_1_0 = ProfileBody_1_0Helper.read(in);
        in.close();
        if (profileBody_1_0.iiop_version.minor > 0) {
          in = new CDRInputStream(orb, profiles[i].profile_data);
          in.openEncapsulatedArray();
          final ProfileBody_1_1 profileBody_1_1 = ProfileBody_1_1Helper.read(in);
          in.close();
          profileBody_1_1.host = newHost;
          if (newPortShort != 0) {
            profileBody_1_1.port = newPortShort;
          }
          ProfileBody_1_1Helper.write(out, profileBody_1_1);
        } else {
          profileBody_1_0.host = newHost;
          if (newPortShort != 0) {
            profileBody_1_0.port = newPortShort;
          }
          ProfileBody_1_0Helper.write(out, profileBody_1_0);
        }
        profiles[i].profile_data = out.getBufferCopy();
        out.close();
      }
    }
    return new ParsedIOR(orb, obj).getIORString();
  }

}
