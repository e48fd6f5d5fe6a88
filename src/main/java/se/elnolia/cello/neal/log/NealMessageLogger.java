/*
 * Routes NealLogger calls into MessageLog. The config, fine, finer and finest levels go to trace
 * group 1, while info, warning and severe all go to MessageLog.info. Calls for method entry and
 * exit are dropped. Every message is tagged with NealLogger.class rather than the caller's class.
 */
package se.elnolia.cello.neal.log;

import se.elnolia.cello.neal.NealLogger;
import se.elnolia.cello.support.debug.MessageLog;

public class NealMessageLogger implements NealLogger {

    /**
     * The trace group used for every debug-level message.
     */
    private static final int TRACE_GROUP = 1;
    
    public NealMessageLogger() {
    }
    
    public void config(String msg) {
        MessageLog.trace(TRACE_GROUP, NealLogger.class, msg);
    }

    /**
     * None of the entering or exiting overloads record anything.
     */
    public void entering(String sourceClassName, String sourceMethodName) { }
    
    public void entering(String sourceClassName, String sourceMethodName,
            Object theParam) { }
    
    public void entering(String sourceClassName, String sourceMethodName,
                                  Object[] theParams) { }
    
    public void exiting(String sourceClassName, String sourceMethodName) { }
    
    public void exiting(String sourceClassName, String sourceMethodName,
            Object theResult) { }
    
    public void fine(String msg) {
        MessageLog.trace(TRACE_GROUP, NealLogger.class, msg);
    }

    public void finer(String msg) {
        MessageLog.trace(TRACE_GROUP, NealLogger.class, msg);
    }
    public void finest(String msg) {
        MessageLog.trace(TRACE_GROUP, NealLogger.class, msg);
    }

    public void info(String msg) {
        MessageLog.info(NealLogger.class, msg);
    }

    /**
     * Severe and warning messages are written at the same info level as info(), so the log does
     * not tell them apart.
     */
    public void severe(String msg) {
        MessageLog.info(NealLogger.class, msg);
    }
    
    public void warning(String aMsg) {
        MessageLog.info(NealLogger.class, aMsg);
    }

}
