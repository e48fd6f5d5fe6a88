package se.elnolia.cello.support.sigutil.signals;

/**
 * Stand-in for the OSE name server's request signal for the process id of a service.
 */
public class NsGetServicePidReq {

  private final String serviceTag;

  public NsGetServicePidReq(String serviceTag) {
    this.serviceTag = serviceTag;
  }

  public String getServiceTag() {
    return serviceTag;
  }
}
