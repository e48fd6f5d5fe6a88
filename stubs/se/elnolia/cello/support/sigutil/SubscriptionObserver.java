package se.elnolia.cello.support.sigutil;

/**
 * Stand-in for the observer of services that come and go in the OSE name server.
 */
public interface SubscriptionObserver {

  void serviceAdded(String name);

  void serviceRemoved(String name);
}
