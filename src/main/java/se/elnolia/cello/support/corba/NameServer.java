/*
 * Runs one CORBA naming service for the node and, when both an IPv4 and an IPv6 address are known,
 * a second naming service whose references carry the IPv6 address. start creates the root contexts
 * through the naming library and hands their references to an IORManager to be written as IOR
 * files, rebind registers objects in both contexts, and stop unbinds a fixed set of service names,
 * destroys the contexts and drops the singleton so that the next instance call builds a fresh one.
 * start and stop are synchronized, but rebind and the getters read the shared fields without
 * locking.
 */
package se.elnolia.cello.support.corba;

import com.prismtech.cos.CosNamingME.NameServerIpv6;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;
import org.omg.PortableServer.POAManagerPackage.AdapterInactive;
import org.omg.PortableServer.POAPackage.AdapterAlreadyExists;
import org.omg.PortableServer.POAPackage.InvalidPolicy;
import org.omg.PortableServer.POAPackage.ObjectAlreadyActive;
import org.omg.PortableServer.POAPackage.ObjectNotActive;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;

import se.elnolia.cello.support.debug.Assert;
import se.elnolia.cello.support.debug.MessageLog;

/**
 * Controls the CORBA name server.
 */
public class NameServer {

  private NamingContext rootContext;
  private org.omg.CORBA.ORB myOrb;
  private IpAddressHelper ipAddressHelper = IpAddressHelper.instance();

  private static NameServer instance;

  /**
   * Lazily created and synchronized so concurrent callers share one object; stop resets it to
   * null.
   */
  static synchronized NameServer instance() {
    if (instance == null) {
      instance = new NameServer();
    }
    return instance;
  }

  public NamingContext getRootNamingContext(ORB orb) {
    // The orb argument is not used; the result is null until start has succeeded.
    return rootContext;
  }

  /**
   * Rebinds an object in the root naming context and, if present, in the IPv6 root naming
   * context with an IOR pointing to the IPv6 address.
   * 
   * @param bindings the name to bind
   * @param obj the object to bind
   * @param orb the ORB used to convert references
   * @throws org.omg.CosNaming.NamingContextPackage.InvalidName
   * @throws org.omg.CosNaming.NamingContextPackage.CannotProceed
   * @throws org.omg.CosNaming.NamingContextPackage.NotFound
   */
  public void rebind(NameComponent[] bindings, org.omg.CORBA.Object obj, ORB orb) throws NotFound,
      CannotProceed, InvalidName {
    if (rootContext != null) {
      final NamingContext myContext = getRootNamingContext(orb);
      myContext.rebind(bindings, obj);
    }
    if (rootContextIPv6 != null) {
      // The object's IOR is rewritten so its IIOP profiles name the node's IPv6 address, keeping
      // each profile's port because 0 is passed, and that rewritten reference is what gets bound
      // in the IPv6 context.
      final String updatedIOR = IORUpdater.updateIor(orb.object_to_string(obj),
          (org.jacorb.orb.ORB) orb, ipAddressHelper.getIPv6Address(), 0);
      getRootNamingContextIpv6(orb).rebind(bindings, orb.string_to_object(updatedIOR));
    }

  }

  /**
   * Stays null before start and whenever start found no IPv6 or no IPv4 address.
   */
  private NamingContext rootContextIPv6;

  /**
   * Return the IPv6 root naming context. If none exists, start the name server first.
   * 
   * @param orb
   * @return IPv6 root naming context
   */
  NamingContext getRootNamingContextIpv6(ORB orb) {
    // If the IPv4 context already exists, start returns at once, so this can still return null.
    if (rootContextIPv6 == null) {
      myOrb = orb;
      start(myOrb);
    }
    return rootContextIPv6;
  }

  ORB getOrb() {
    return myOrb;
  }

  /**
   * Stop the name server.
   */
  synchronized void stop() {
    // A null rootContext reaches the catch block in stop(NamingContext) and is only logged.
    stop(rootContext);
    if (rootContextIPv6 != null) {
      stop(rootContextIPv6);
    }
    instance = null;
    myOrb = null;
    rootContext = null;
    rootContextIPv6 = null;
  }

  private void stop(final NamingContext myrootContext) {
    final NameComponent[] nameComponent = new NameComponent[1];
    final String cfc_id = "CelloConfigurationService";
    final String pmh_id = "CelloPmNotifications";
    final String pm_id = "CelloPerformanceMonitoring";
    final String inv_id = "CelloInventoryService";
    final String av_id = "ALARM_IRP_VERSION_1_1";
    final String nv_id = "NOTIFICATION_IRP_VERSION_1_1";
    try {
      nameComponent[0] = new NameComponent(cfc_id, "");
      // The unbinds run in order inside one try; the first one that throws, for example because a
      // name was never bound, skips the remaining unbinds and the destroy call.
      myrootContext.unbind(nameComponent);
      nameComponent[0] = new NameComponent(pmh_id, "");
      myrootContext.unbind(nameComponent);
      nameComponent[0] = new NameComponent(pm_id, "");
      myrootContext.unbind(nameComponent);
      nameComponent[0] = new NameComponent(inv_id, "");
      myrootContext.unbind(nameComponent);
      nameComponent[0] = new NameComponent(av_id, "");
      myrootContext.unbind(nameComponent);
      nameComponent[0] = new NameComponent(nv_id, "");
      myrootContext.unbind(nameComponent);
      myrootContext.destroy();

    } catch (final Exception e) {
      MessageLog.info(this.getClass(),
          "Exception caught when destroying rootContext: " + e);
    }
  }

  /**
   * Start the name server and store its references in IOR files.
   * 
   * @param orb The ORB to associate the name server with.
   */
  synchronized void start(org.omg.CORBA.ORB orb) {
    // A second start does nothing while the IPv4 context exists; stop clears it so a restart is
    // possible.
    if (rootContext != null) {
      return;
    }
    myOrb = orb;
    rootContextIPv6 = null;
    final IORManager iorManager = new IORManager(ipAddressHelper);

    try {
      rootContext =
          NamingContextHelper.narrow(com.prismtech.cos.CosNamingME.NameServer.init(myOrb));
      iorManager.setObjectReference(myOrb.object_to_string(rootContext));

      // Both addresses are required before the IPv6 naming service starts; without it IORManager
      // has no IPv6 reference to write.
      if (ipAddressHelper.getIPv6Address() != null && ipAddressHelper.getIpv4Address() != null) {
        MessageLog.info(NameServer.class,
            "IPv6 address detected. Starting NameServer for IPv6 references");
        rootContextIPv6 =
            NameServerIpv6.startNameServer(myOrb);
        iorManager.setIpv6ObjectReference(myOrb.object_to_string(rootContextIPv6));
      }
      // IORManager was given the same helper, so the addresses written to the files match those
      // checked above.
      if (iorManager.storeReference()) {
        MessageLog.info(NameServer.class, "Reference to CORBA NameServer stored.");
      } else {
        MessageLog.traceError(NameServer.class,
            "Could not store CORBA NameServer reference in IOR");
      }
    } catch (final AdapterAlreadyExists adapterExists) {
      // Each POA or ORB failure is passed to Assert.cppAssert with its message; if init itself
      // failed, rootContext stays null and a later start tries again.
      Assert.cppAssert(null, adapterExists.toString());
    } catch (final ObjectAlreadyActive objectAlreadyActive) {
      Assert.cppAssert(null, objectAlreadyActive.toString());
    } catch (final ObjectNotActive e) {
      Assert.cppAssert(null, e.toString());
    } catch (final ServantAlreadyActive e) {
      Assert.cppAssert(null, e.toString());
    } catch (final AdapterInactive e) {
      Assert.cppAssert(null, e.toString());
    } catch (final InvalidPolicy e) {
      Assert.cppAssert(null, e.toString());
    } catch (final WrongPolicy e) {
      Assert.cppAssert(null, e.toString());
    } catch (final org.omg.CORBA.ORBPackage.InvalidName e) {
      Assert.cppAssert(null, e.toString());
    }

  }

  private NameServer() {
  }
}
