/*
 * Starts product inventory collections on the node over CORBA and returns a handle the caller can
 * wait on. init() must run before any collect call, because the ServiceContext it stores is used
 * for connecting, for making references and for reaching the inventory service. free() clears that
 * context again. For each request, a fresh InventoryResponseServant is connected and passed as the
 * callback object, and the same servant is returned as the PiRequest. On failure it is
 * disconnected again.
 */
package se.elnolia.cello.neal.pi;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

import se.elnolia.cello.ProductInventory.InventoryResponse;
import se.elnolia.cello.ProductInventory.InventoryResponseHelper;
import se.elnolia.cello.ProductInventory.ProductType;
import se.elnolia.cello.neal.internal.OamService;
import se.elnolia.cello.neal.internal.ServiceContext;

class CelloPiService implements PiService, OamService {
    
    private ServiceContext serviceContext;

    public void init(ServiceContext context) 
    throws NotFound, CannotProceed, InvalidName
    {
        serviceContext = context;
    }
    
    public void free() {
        serviceContext = null;
    }
    
    /**
     * Asks for all six product type codes in one request.
     */
    public synchronized PiRequest collectAllProductInventory() {
        int[] types = {CPI, FW, HW, NODE, SW, UP};
        return collectProductInventory(types);
    }
    
    /**
     * Maps each int code to the IDL ProductType with from_int, keeping the same order and length.
     * A code that is not a valid enum value makes from_int throw before any servant exists.
     */
    private ProductType[] translateProductTypeConstants(int[] types) {
    	ProductType[] translated = new ProductType[types.length];
    	for (int i = 0; i < types.length; i++)
    		translated[i] = ProductType.from_int(types[i]);
    	return translated;
    }
    
    public synchronized PiRequest collectProductInventory(int[] types) {
        InventoryResponseServant response = null;
        try {
        	ProductType[] productTypes = translateProductTypeConstants(types);
            response = new InventoryResponseServant(serviceContext);
            
            // The servant is connected before its reference is made and sent, so the node can
            // reach it when it calls back.
            serviceContext.connect(response);
            InventoryResponse nodeResponse = InventoryResponseHelper.narrow(
                    serviceContext.servant_to_reference(response));
            
            // The id returned by the node is stored on the servant, which compares it with the id
            // carried by the callback.
            int requestId = serviceContext.getInventoryService().
                get_node_inventory_by_type(productTypes, nodeResponse, 600);
            response.setRequestId(requestId);
            return response;
            
        } catch (UserException e) {
            // response is still null when the type translation failed, so there is nothing to
            // disconnect.
            if (response != null)
                serviceContext.disconnect(response);
            // Checked CORBA user exceptions are wrapped in PiException, while system exceptions
            // are rethrown unchanged after cleanup.
            throw new PiException(e); 
        } catch (SystemException e) {
            if (response != null)
                serviceContext.disconnect(response);
            throw e;
        }
     }
    
}
