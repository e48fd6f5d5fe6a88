/*
 * Runnable type that Poller starts to read the node's security state.
 */
package se.elnolia.cello.neal;

public interface NodeSecurityReader extends Runnable {
}
