package se.elnolia.cello.neal.cm;

import java.util.HashMap;

import se.elnolia.cello.neal.internal.NealLog;
import se.elnolia.cello.neal.internal.ServiceContext;

/**
 * Static registry from each CmService to its ServiceContext. A subscribe call can only succeed
 * after init and before free for that service.
 */
public class CmSubscriptionFactory {

  /**
   * This is a plain HashMap, so every read and write goes through the synchronized static methods
   * below.
   */
  private static HashMap cmContainer = new HashMap();

  /**
   * Subscribe to all MO values with default scope (Scope.BASE_ONLY).
   * @param notificationType
   * @param listener
   * @param dn the Mo to subscribe to
   * @return a new CmSubscription, or null if the CM service is not initialized
   */
  public static CmSubscription subscribe(NotificationType notificationType, CmNotificationConsumer listener, Mo dn) {
    return subscribe(Scope.BASE_ONLY, notificationType, listener,dn);
  }

  /**
   * Subscribe to all MO values.
   * @param scope
   * @param notificationType
   * @param listener
   * @param dn the Mo to subscribe to
   * @return a new CmSubscription, or null if the CM service is not initialized
   */
  public static CmSubscription subscribe(Scope scope, NotificationType notificationType, CmNotificationConsumer listener, Mo dn) {
    // The overloads use an empty attribute array to subscribe to all attributes.
    return subscribe(scope, new String[]{},notificationType, listener, dn);
  }

  /**
   * Subscribe to Mo values but only to the given attributes of the Mo!
   * @param scope
   * @param attributeDns
   * @param notificationType
   * @param listener
   * @param dn the Mo to subscribe to
   * @return a new CmSubscription, or null if the CM service is not initialized
   */
  public static CmSubscription subscribe(Scope scope, String[] attributeDns, NotificationType notificationType, CmNotificationConsumer listener, Mo dn) {
    // dn must be non-null, and its node's CM service must have been passed to init and not yet
    // freed.
    final ServiceContext context = lookUp(dn.getNode().getCmService());

    if( context == null ) { 
    	NealLog.fine("CM Service not exists/ not initialized."); 
    	return null; 
    }
    
    // A new consumer is created for every call, even for the same listener.
    return CmNotificationConsumerImpl.create(listener,context).subscribe(dn, notificationType, attributeDns, scope, context);
  }
  
  static synchronized void init(CmService cmService, ServiceContext context) {
	  // Calling init again for the same service replaces the earlier context.
	  cmContainer.put(cmService, context);
	}
  
  private static synchronized ServiceContext lookUp(CmService cmService) {
	  return (ServiceContext)cmContainer.get(cmService);
	}
  
  static synchronized void free(CmService cmService) {
	  cmContainer.remove(cmService);
	}
  
}
