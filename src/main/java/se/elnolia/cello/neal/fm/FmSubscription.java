/*
 * A handle for cancelling a subscription or checking whether it is still alive.
 */
package se.elnolia.cello.neal.fm;

public interface FmSubscription {

    void cancel();

    boolean isAlive();
}
