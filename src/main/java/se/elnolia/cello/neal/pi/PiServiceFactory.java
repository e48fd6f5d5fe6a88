/*
 * Builds the product inventory service on the first create() call and re-runs init() with the new
 * context on every call. get() returns null until create() has run.
 */
package se.elnolia.cello.neal.pi;

import org.omg.CORBA.UserException;

import se.elnolia.cello.neal.internal.OamService;
import se.elnolia.cello.neal.internal.OamServiceFactory;
import se.elnolia.cello.neal.internal.ServiceContext;

public class PiServiceFactory implements OamServiceFactory {
    
    private OamService piService;

    public synchronized void create(ServiceContext context) 
    throws UserException
    {
        if (piService == null)
            piService = new CelloPiService();
        piService.init(context);
    }
    
    public synchronized OamService get() { return piService; }
    
}
