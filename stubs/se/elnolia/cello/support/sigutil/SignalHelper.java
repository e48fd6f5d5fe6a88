package se.elnolia.cello.support.sigutil;

import se.elnolia.cello.support.sigutil.signals.NsGetServicePidReply;
import se.elnolia.cello.support.sigutil.signals.NsGetServicePidReq;

/**
 * Stand-in for the node's signal sending: a request signal to the OSE name server is answered
 * from its registry.
 */
public class SignalHelper {

  /**
   * Sends a signal to a process and waits for its reply of the given class.
   *
   * @return the reply, or null when the process gives none
   */
  public static Object sendAndReceive(int pid, Object signal, Class replyClass) {
    if (pid == OseNameServer.getOseNs() && signal instanceof NsGetServicePidReq
        && replyClass == NsGetServicePidReply.class) {
      final Integer servicePid = OseNameServer.lookup(((NsGetServicePidReq) signal).getServiceTag());
      return servicePid == null ? null : new NsGetServicePidReply(servicePid.intValue());
    }
    return null;
  }
}
