/*
 * Creates one CelloPmService on the first create call and re-initialises that same instance with
 * each later context. get returns null until create runs; both methods lock the factory.
 */
package se.elnolia.cello.neal.pm;

import org.omg.CORBA.UserException;

import se.elnolia.cello.neal.internal.OamService;
import se.elnolia.cello.neal.internal.OamServiceFactory;
import se.elnolia.cello.neal.internal.ServiceContext;

public class PmServiceFactory implements OamServiceFactory {

	private OamService service;

	public synchronized void create(ServiceContext context) throws UserException {
		if (service == null) {
			service = new CelloPmService();
		}

		service.init(context);
	}

	public synchronized OamService get() {
		return service;
	}
}
