/*
 * Finds the VisiBroker ORB classes on the classpath and hands them out through one lazily created,
 * shared instance. Each public Class field is loaded by name while the object is being built.
 * instance() treats a null field as a class that failed to load. It throws JarVersionError when
 * the core ORB class loaded but one of the supporting classes it checks did not.
 */
package se.elnolia.cello.neal.internal.orb_version;

import se.elnolia.cello.neal.JarVersionError;

public class VisiBrokerVersionInfo
  extends OrbVersionInfo {

    /**
     * Passed to the superclass as the jar name to report for this ORB.
     */
    private static final String GUESSED_JAR_NAME = "vbjorb.jar";
    
    /**
     * Used both to load classORB and as the class name handed to the superclass, so the presence
     * test and the superclass agree on which class marks the jar.
     */
    private static final String nameORB =
    "com.inprise.vbroker.orb.ORB";
    
    /**
     * Created on the first call to instance() and guarded by the class lock, because instance() is
     * static synchronized.
     */
    private static VisiBrokerVersionInfo theSingleton = null;
    
    /**
     * These initializers run only after the superclass constructor returns, so that constructor
     * never sees these fields filled in.
     */
    public final Class classORB =
        tryGetClass(nameORB);
    public final Class classORBSingleton =
        tryGetClass("com.inprise.vbroker.orb.ORBSingleton");
    public final Class classObjectImpl =
        tryGetClass("com.inprise.vbroker.CORBA.Object");
    public final Class classIORValue =
        tryGetClass("com.inprise.vbroker.IOP.IORValue");
    public final Class classProfileValue =
        tryGetClass("com.inprise.vbroker.IOP.ProfileValue");
    public final Class classProfileImpl =
        tryGetClass("com.inprise.vbroker.IIOP.ProfileImpl");
    public final Class classComponentValue =
        tryGetClass("com.inprise.vbroker.IOP.ComponentValue");
    
    private VisiBrokerVersionInfo() {
        super(GUESSED_JAR_NAME, nameORB);
    }

    public static synchronized VisiBrokerVersionInfo instance() {
        if (theSingleton == null) {
            theSingleton = new VisiBrokerVersionInfo();
            // The supporting classes are required only when the ORB class itself loaded. Without
            // it the instance is returned unchecked, and isJarOnClasspath() reports false.
            if (theSingleton.classORB != null) {
                if (theSingleton.classORBSingleton == null)
                    throw new JarVersionError(theSingleton,
                        "Failed loading VisiBrokers ORBSingleton implementation class!");
                if (theSingleton.classObjectImpl == null)
                    throw new JarVersionError(theSingleton,
                        "Failed loading VisiBrokers CORBA Object implementation class!");
                if (theSingleton.classIORValue == null)
                    throw new JarVersionError(theSingleton,
                    "Failed loading VisiBrokers parsed IOR interface!");
                if (theSingleton.classProfileValue == null)
                    throw new JarVersionError(theSingleton,
                    "Failed loading VisiBrokers parsed IOR Profile interface!");
                if (theSingleton.classProfileImpl == null)
                    throw new JarVersionError(theSingleton,
                    "Failed loading VisiBrokers parsed IOR interface!");
            }
        }
        return theSingleton;
    }
    
    /**
     * Whether the jar is present is judged by the ORB class alone.
     */
    public boolean isJarOnClasspath() { return classORB != null; }
    /**
     * Always null, because no version is read for this ORB.
     */
    public String getJarVersion() { return null; }
    
}
