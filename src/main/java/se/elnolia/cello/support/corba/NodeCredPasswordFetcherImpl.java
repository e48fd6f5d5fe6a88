package se.elnolia.cello.support.corba;

import org.omg.CORBA.LocalObject;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ORBInitInfoPackage.InvalidName;
import org.omg.PortableInterceptor.ORBInitializer;

import se.elnolia.cello.support.debug.MessageLog;
import se.elnolia.cello.vls.VLS;
import se.elnolia.cello.vls.VLSException;
import se.elnolia.security.corba.NodeCredPasswordFetcher;

/**
 * This class is an implementation of the security NodeCredPasswordFetcher interface that
 * fetches the password from the VLS.
 * 
 * It also implements the ORBInitializer interface:
 * <code>
 *    public void pre_init(ORBInitInfo info);
 *    public void post_init(ORBInitInfo info);
  </code>

 * The pre_init() method registers this object in the ORB as the
 * initial reference "NodeCredPasswordFetcher".
 */
public class NodeCredPasswordFetcherImpl extends LocalObject implements NodeCredPasswordFetcher,
    ORBInitializer {


  private VLS vlsObj;

  public NodeCredPasswordFetcherImpl() {
    // The VLS instance is captured once here and used by every password fetch.
    vlsObj = VLS.instance();
  }

  /**
   * Call the VLS to read the password.
   * 
   * @throws NodeCredPasswdNotAccessibleException If the password is not possible to fetch.
   * @return the password
   */
  public String getNodeCredPassword() throws NodeCredPasswordFetcher.NodeCredPasswdNotAccessibleException {

    try {
      return vlsObj.getHostCredPasswd();
    } catch (final VLSException e) {
        MessageLog.info(getClass(), e.toString());
      throw new NodeCredPasswordFetcher.NodeCredPasswdNotAccessibleException();
    }
  }

  @Override
  public void pre_init(ORBInitInfo info) {
    try {
      // Consumers must resolve this exact name. Per PortableInterceptor, InvalidName is raised
      // when the name is already registered. That failure is only logged, and ORB initialisation
      // goes on.
      info.register_initial_reference("NodeCredPasswordFetcher", this);
      MessageLog.info(getClass(), "NodeCredPasswordFetcher published.");
    } catch (final InvalidName e) {
      MessageLog.traceError(getClass(), "Failed to publish NodeCredPasswordFetcher.", e);
    }
  }


  @Override
  public void post_init(ORBInitInfo info) {}

}
