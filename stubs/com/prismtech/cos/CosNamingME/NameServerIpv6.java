package com.prismtech.cos.CosNamingME;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;

/**
 * Stand-in for the PrismTech embedded CORBA name server's root naming context for IPv6
 * references: a second, separate in-process root naming context.
 */
public class NameServerIpv6 {

  /**
   * Starts the IPv6 root naming context on the ORB and returns it.
   */
  public static NamingContext startNameServer(ORB orb) {
    try {
      return NamingContextHelper.narrow(NameServer.init(orb));
    } catch (org.omg.CORBA.UserException e) {
      throw new org.omg.CORBA.INITIALIZE(e.toString());
    }
  }
}
