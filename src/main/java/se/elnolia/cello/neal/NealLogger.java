/*
 * Declares the logging calls an implementation must supply: tracing of entry into and exit from a
 * method, named by class and method, and plain messages at seven named levels.
 */
package se.elnolia.cello.neal;

/**
 * The Logger interface implements an abstract slimmed subset of java.util.logging.Logger.
 */
public interface NealLogger
{
    public void entering(String sourceClass, String sourceMethod);
    public void entering(String sourceClass, String sourceMethod, Object param);
    /**
     * Passes several parameters as one array, where the two overloads above pass none or a single
     * object.
     */
    public void entering(String sourceClass, String sourceMethod, Object[] params);
    public void exiting(String sourceClass, String sourceMethod);
    public void exiting(String sourceClass, String sourceMethod, Object result);
    public void fine(String msg);
    public void finer(String msg);
    public void finest(String msg);
    public void info(String msg);
    public void warning(String msg);
    public void config(String msg);
    public void severe(String msg);

}
