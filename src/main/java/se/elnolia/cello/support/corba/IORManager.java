/*
 * Writes the name server's stringified object references into IOR files under a directory chosen
 * from system properties. A caller sets the IPv4 and IPv6 references first, then calls
 * storeReference, which deletes both old files, writes the unchanged reference to the default file
 * and, unless the ORB properties set an IOR proxy host, rewrites each reference with the node
 * address from IpAddressHelper through IORUpdater before writing it. The rewritten IPv4 reference
 * goes to the same default file, so it replaces the one written first.
 */
package se.elnolia.cello.support.corba;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.jacorb.orb.ORB;

import se.elnolia.cello.support.debug.MessageLog;
import se.elnolia.security.corba.ORBInit;

/**
 * Manages the IOR files holding the references of the CORBA name server.
 */
public class IORManager {

  private static final String HOST_PATH = "/host";
  private static final String TARGET_PATH = "/c";
  private static final String IOR_FILE_URL_PATH = "/public_html/cello/ior_files/";
  private static final String ROOT_NAMING_CONTEXT_FILENAME = "nameroot.ior";
  private static final String IPV6_ROOT_NAMING_CONTEXT_FILENAME = "ipv6_nameroot.ior";
  private static final String JACORB_IOR_PROXY_HOST = "jacorb.ior_proxy_host";

  private String objectReference;
  private String ipv6ObjectReference;
  private IpAddressHelper ipAddressHelper;

  public IORManager() {
    // Uses the shared helper; the other constructor lets NameServer pass in the instance it
    // already holds.
    ipAddressHelper = IpAddressHelper.instance();
  }

  public IORManager(IpAddressHelper ipAddressHelper) {
    this.ipAddressHelper = ipAddressHelper;
  }

  /**
   * Stores the IOR reference of the corba name server to a file.
   * 
   * @return true if the IOR files were written
   */
  public boolean storeReference() {
    boolean isSuccess = false;

    try {
      deleteIOR(ROOT_NAMING_CONTEXT_FILENAME);
      deleteIOR(IPV6_ROOT_NAMING_CONTEXT_FILENAME);
      isSuccess = storeDefaultIOR();

      // With a proxy host configured, only the unchanged default file is written and no IPv6 file
      // is created.
      if (!ORBInit.getOrbProperties().containsKey(JACORB_IOR_PROXY_HOST)) {
        if (ipAddressHelper.getIpv4Address() != null) {
          // This result replaces the default write's result rather than combining with it; if no
          // IPv4 address is known, the default write's result stands.
          isSuccess = storeIPv4IOR();
        }
        if (ipAddressHelper.getIPv6Address() != null) {
          // Combined with AND, so a failed IPv6 write makes the whole call report failure.
          isSuccess = storeIPv6IOR() && isSuccess;
        }

      } else {
        MessageLog.info(IORManager.class, "jacorb.ior_proxy_host property is set");
      }

    } catch (Exception ex) {
      // Any exception, such as one from IORUpdater or a null reference reaching
      // reference.length(), stops the remaining writes, and the result gathered so far is
      // returned.
      MessageLog.info(IORManager.class,
          "Could not create all IOR files, " + ex.getMessage());
    }
    return isSuccess;
  }

  private File getIORFile(String ior_file_name) {
    final StringBuffer iorPath = new StringBuffer(pathPrefix());
    iorPath.append(IOR_FILE_URL_PATH);
    iorPath.append(ior_file_name);
    File iorFile = new File(iorPath.toString());
    return iorFile;
  }

  private void deleteIOR(String filename) {
    File iorFile = getIORFile(filename);
    // The directory is created here so that the later FileWriter can open the file on a first run.
    ensureDirectory(iorFile);
    if (iorFile.exists()) {
      MessageLog.trace(5, getClass(), "Deleting file " + iorFile.getName());
      iorFile.delete();
    }
  }

  public boolean storeDefaultIOR() {
    File iorFile = getIORFile(ROOT_NAMING_CONTEXT_FILENAME);
    boolean isSuccess = storeReferenceToFile(iorFile, objectReference);
    return isSuccess;
  }

  private boolean storeIPv6IOR() {
    File iorFile = getIORFile(IPV6_ROOT_NAMING_CONTEXT_FILENAME);
    final String updatedIOR = IORUpdater.updateIor(ipv6ObjectReference,
        (org.jacorb.orb.ORB) CelloOrb.instance().getOrb(), ipAddressHelper.getIPv6Address(), 0);
    boolean isSuccess = storeReferenceToFile(iorFile, updatedIOR);
    return isSuccess;
  }

  private boolean storeIPv4IOR() {
    File iorFile = getIORFile(ROOT_NAMING_CONTEXT_FILENAME);
    final String updatedIOR = IORUpdater.updateIor(objectReference,
        (org.jacorb.orb.ORB) CelloOrb.instance().getOrb(), ipAddressHelper.getIpv4Address(), 0);
    boolean isSuccess = storeReferenceToFile(iorFile, updatedIOR);
    return isSuccess;
  }

  private boolean storeReferenceToFile(File iorFile, String reference) {
    try {
      // FileWriter replaces any existing content; the finally block closes it even if the write
      // fails, and an IOException is logged and reported as false.
      final FileWriter fileWr = new FileWriter(iorFile);
      try {
        fileWr.write(reference, 0, reference.length());
      } finally {
        fileWr.close();
      }
      MessageLog.trace(5, getClass(), "Storing reference " + reference + " to "
          + iorFile.getName());
    } catch (final IOException e) {
      MessageLog.traceError(getClass(), "writeFile()", e);
      return false;
    }
    return true;
  }

  /**
   * Return the path prefix for use with IOR files.
   */
  private String pathPrefix() {
    // Example: with SIM unset the default file is /c/public_html/cello/ior_files/nameroot.ior;
    // with SIM set and oms.javasim.root.dir unset it lies under /host instead.
    return (System.getProperty("SIM") == null) ?
    /* path on target */
    TARGET_PATH :
    /* path for SIM */
    System.getProperty("oms.javasim.root.dir", HOST_PATH);
  }

  private void ensureDirectory(File iorFile) {
    String justFileName = iorFile.getName();
    String fullPath = iorFile.getPath();
    if (!justFileName.equals(fullPath)) {
      // Cuts the file name off the end of the path, leaving the parent with its trailing
      // separator, e.g. /c/public_html/cello/ior_files/ for nameroot.ior.
      File parentDir = new File(fullPath.substring(0, fullPath.length() - justFileName.length()));
      parentDir.mkdirs();
    }
  }

  public String getIpv6ObjectReference() {
    return ipv6ObjectReference;
  }

  public void setIpv6ObjectReference(final String ipv6ObjectReference) {
    this.ipv6ObjectReference = ipv6ObjectReference;
  }

  public String getObjectReference() {
    return objectReference;
  }

  public void setObjectReference(final String objectReference) {
    this.objectReference = objectReference;
  }
}
