package se.elnolia.cello.support.sigutil.signals;

/**
 * Stand-in for the OSE name server's reply signal with the process id of a service.
 */
public class NsGetServicePidReply {

  private final int servicePid;

  public NsGetServicePidReply(int servicePid) {
    this.servicePid = servicePid;
  }

  public int getServicePid() {
    return servicePid;
  }
}
