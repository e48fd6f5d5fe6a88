package se.elnolia.cello.support.corba;

import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.POAManagerPackage.AdapterInactive;

import se.elnolia.cello.support.debug.MessageLog;
import se.elnolia.security.corba.ORBInit;

/**
 * The ORB of the node's JVM: one JacORB ORB with an activated root POA, on which the CORBA name
 * server is started.
 */
public class CelloOrb {

  private static final String ORB_INITIALIZER_PREFIX =
      "org.omg.PortableInterceptor.ORBInitializerClass.";

  private static CelloOrb instance;

  private final ORB orb;
  private final POA rootPOA;

  /**
   * Returns the node's ORB, creating it and starting the name server on first use.
   */
  public static synchronized CelloOrb instance() {
    if (instance == null) {
      instance = new CelloOrb();
      NameServer.instance().start(instance.orb);
    }
    return instance;
  }

  private CelloOrb() {
    final Properties properties = ORBInit.getOrbProperties();
    properties.setProperty(ORB_INITIALIZER_PREFIX + NodeCredPasswordFetcherImpl.class.getName(), "");
    orb = ORB.init(new String[0], properties);
    try {
      rootPOA = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
      rootPOA.the_POAManager().activate();
    } catch (final InvalidName e) {
      throw new org.omg.CORBA.INITIALIZE(e.toString());
    } catch (final AdapterInactive e) {
      throw new org.omg.CORBA.INITIALIZE(e.toString());
    }
    MessageLog.info(CelloOrb.class, "ORB started");
  }

  public ORB getOrb() {
    return orb;
  }

  public POA getRootPOA() {
    return rootPOA;
  }

  /**
   * Returns the name server, in which the node's services bind their names.
   */
  public NameServer getNameServer() {
    return NameServer.instance();
  }
}
