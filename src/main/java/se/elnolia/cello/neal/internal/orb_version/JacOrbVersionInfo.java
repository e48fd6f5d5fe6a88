package se.elnolia.cello.neal.internal.orb_version;

import se.elnolia.cello.neal.JarVersionError;

/**
 * Handles queries for the jacorb.jar version on the classpath.
 */
public class JacOrbVersionInfo extends OrbVersionInfo {

  /**
   * The guessed filename NEAL uses for the JacORB jar.
   */
  private final static String GUESSED_JAR_NAME = "jacorb.jar";

  /**
   * The name of a class it holds for certain that exists
   * in the JacORB jar.
   */
  private final static String nameORB = "org.jacorb.orb.ORB";

  private static JacOrbVersionInfo theSingleton;

  /**
   * Get (and create if necessary) the JacORBversionInfo Singleton.
   */
  public static synchronized JacOrbVersionInfo instance() {

    if (theSingleton == null) {
      theSingleton = new JacOrbVersionInfo();
      // When JacORB is absent no check runs and every class field stays null; isJarOnClasspath
      // tells the two cases apart.
      if (theSingleton.classORB != null) { // if jarOnClasspath
        if (theSingleton.classORBSingleton == null) {
          throw new JarVersionError(theSingleton, "Failed loading JacORBs ORBSingleton implementation class!");
        }
        if (theSingleton.classParsedIOR == null) {
          throw new JarVersionError(theSingleton, "Failed loading JacORBs CORBA ParsedIOR class!");
        }
        if (theSingleton.classProfile == null) {
          throw new JarVersionError(theSingleton, "Failed loading JacORBs CORBA Profile class!");
        }
        if (theSingleton.classIIOPProfile == null) {
          throw new JarVersionError(theSingleton, "Failed loading JacORBs CORBA IIOPProfile class!");
        }
        if (theSingleton.classIIOPAddress == null) {
          throw new JarVersionError(theSingleton,"Failed loading JacORBs CORBA IIOPAddress class!");
        }
      }
    }
    return theSingleton;
  }

  /**
   * Answers if the JacORB jar is on the classpath.
   * 
   * @return true if JacORB is on classpath otherwise false
   */
  public boolean isJarOnClasspath() {

    // Presence depends on org.jacorb.orb.ORB alone; the other classes are only checked in
    // instance().
    return classORB != null;
  }

  /**
   * Get the jars implementation version.
   * Not available for JacORB, so always <code>null</code>.
   */
  public String getJarVersion() {

    return null;
  }

  /**
   * Only classes NEAL needs that exists in the JACORB jar.
   */
  public final Class classORB = tryGetClass("org.jacorb.orb.ORB");

  /**
   * Each field is null when tryGetClass could not load the class; instance() turns that into a
   * JarVersionError once JacORB itself is found.
   */
  public final Class classORBSingleton = tryGetClass("org.jacorb.orb.ORBSingleton");

  public final Class classIIOPAddress = tryGetClass("org.jacorb.orb.iiop.IIOPAddress");

  public final Class classParsedIOR = tryGetClass("org.jacorb.orb.ParsedIOR");

  public final Class classIIOPProfile = tryGetClass("org.jacorb.orb.iiop.IIOPProfile");

  public final Class classProfile = tryGetClass("org.omg.ETF.Profile");

  /**
   * Singleton constructor.
   */
  private JacOrbVersionInfo() {

    // nameORB names the same class as classORB; keep the two in step.
    super(GUESSED_JAR_NAME, nameORB);
  }
}
