package com.prismtech.cos.CosNamingME;

import org.jacorb.naming.NamingContextImpl;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.POAManagerPackage.AdapterInactive;
import org.omg.PortableServer.POAPackage.AdapterAlreadyExists;
import org.omg.PortableServer.POAPackage.InvalidPolicy;
import org.omg.PortableServer.POAPackage.ObjectAlreadyActive;
import org.omg.PortableServer.POAPackage.ObjectNotActive;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;

/**
 * Stand-in for the PrismTech embedded CORBA name server: an in-process root naming context,
 * served by JacORB's naming context on the ORB's root POA.
 */
public class NameServer {

  /**
   * Starts a root naming context on the ORB and returns its reference.
   */
  public static org.omg.CORBA.Object init(ORB orb) throws AdapterAlreadyExists,
      ObjectAlreadyActive, ObjectNotActive, ServantAlreadyActive, AdapterInactive, InvalidPolicy,
      WrongPolicy, InvalidName {
    final POA rootPoa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
    rootPoa.the_POAManager().activate();
    NamingContextImpl.init(orb, rootPoa);
    final NamingContextImpl rootContext = new NamingContextImpl();
    try {
      rootContext.configure(((org.jacorb.orb.ORB) orb).getConfiguration());
    } catch (org.jacorb.config.ConfigurationException e) {
      throw new org.omg.CORBA.INITIALIZE(e.toString());
    }
    final byte[] id = rootPoa.activate_object(rootContext);
    return rootPoa.id_to_reference(id);
  }
}
