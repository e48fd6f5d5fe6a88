/*
 * Holds one lazily created FM service and hands it out through synchronized accessors.
 */
package se.elnolia.cello.neal.fm;

import org.omg.CORBA.UserException;

import se.elnolia.cello.neal.internal.OamService;
import se.elnolia.cello.neal.internal.OamServiceFactory;
import se.elnolia.cello.neal.internal.ServiceContext;

public class FmServiceFactory implements OamServiceFactory {

  private OamService service;

  public synchronized OamService get() {
    return service;
  }

  public synchronized void create(ServiceContext serviceContext) throws UserException {
    if (service == null) {
      service = new CelloFmService();
    }
    // init runs on every create call, so a repeated call reinitialises the existing service with
    // the new context.
    service.init(serviceContext);
  }
}
