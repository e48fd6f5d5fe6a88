package se.elnolia.cello.support.debug;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the node's trace and error log (the C++ platform's T&E log).
 * Prints each entry on standard out; trace entries only when the system property
 * <code>messagelog.trace</code> is <code>true</code>.
 */
public class MessageLog {

  private static final String TRACE_PROPERTY = "messagelog.trace";

  /**
   * Logs an information entry.
   */
  public static void info(Class source, String message) {
    print("INFO", source, message);
  }

  /**
   * Logs a trace entry of a trace group.
   */
  public static void trace(int group, Class source, String message) {
    if (Boolean.getBoolean(TRACE_PROPERTY)) {
      print("TRACE" + group, source, message);
    }
  }

  /**
   * Logs an error entry.
   */
  public static void traceError(Class source, String message) {
    print("ERROR", source, message);
  }

  /**
   * Logs an error entry with its cause.
   */
  public static void traceError(Class source, String message, Throwable cause) {
    print("ERROR", source, message + ": " + cause);
  }

  private static synchronized void print(String level, Class source, String message) {
    System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + level + " "
        + (source == null ? "-" : source.getName()) + ": " + message);
  }
}
