package se.elnolia.cello.neal.cm;

import org.omg.CORBA.UserException;

import se.elnolia.cello.neal.internal.OamService;
import se.elnolia.cello.neal.internal.OamServiceFactory;
import se.elnolia.cello.neal.internal.ServiceContext;

/**
 * To be used when the CmService object itself is created, to be sure that it
 * happens only once for a server and in a thread safe manner.
 */
public class CmServiceFactory implements OamServiceFactory {

	private OamService service;

	/** Creates the service once and initializes it with the context. */
	public synchronized void create(ServiceContext ctx) throws UserException {
		// The service is created only once, but init runs on every call, so a later call
		// re-initializes the same service with the new context.
		if (service == null) {
			service = new CelloCmService();
		}
		service.init(ctx);
	}

	/** Return the service, or null if it has not been created yet. */
	public synchronized OamService get() {
		return service;
	}
}
