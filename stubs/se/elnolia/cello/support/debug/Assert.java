package se.elnolia.cello.support.debug;

/**
 * Stand-in for the node's assertion support, which on the node reports a failed assertion to the
 * C++ platform. Here the failure is logged as an error.
 */
public class Assert {

  /**
   * Reports a failed assertion.
   */
  public static void cppAssert(Class source, String message) {
    MessageLog.traceError(source == null ? Assert.class : source, "Assertion failed: " + message);
  }
}
