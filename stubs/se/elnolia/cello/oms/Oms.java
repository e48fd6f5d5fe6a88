package se.elnolia.cello.oms;

/**
 * Stand-in for the node's O&amp;M support (OMS) main class; the project names it only as the source
 * of log entries.
 */
public class Oms {
}
