package se.elnolia.cello.neal.internal.orb_version;

import se.elnolia.cello.neal.internal.JarVersionInfo;

/**
 * Handles queries for the ORB jar version on the classpath.
 */
public abstract class OrbVersionInfo extends JarVersionInfo {

  /**
   *@param jarName the name of the Jar that this OrbVersionInfo wrappes.
   *@param className the class holding for certain that this jar is on. 
   */
  public OrbVersionInfo(String jarName, String className) {

    // The ORB classes are looked up with the current thread's context class loader.
    super(jarName, className, Thread.currentThread().getContextClassLoader());
  }
}
