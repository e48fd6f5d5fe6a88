/*
 * Single, lazily created record of the CSU security classes. It loads them through the context
 * class loader of the thread that first asks for the instance. The jar counts as present only when
 * the ORBInit class reference is non-null, and its version is always reported as unknown.
 */
package se.elnolia.cello.neal.internal.csu_version;

import se.elnolia.cello.neal.internal.JarVersionInfo;

/**
 * Knows what jar to look for and what classes to check for.
 */
public class CsuVersionInfo extends JarVersionInfo {

    private static final String GUESSED_JAR_NAME = "csu.jar";
    private static final String nameORBInit = "se.elnolia.security.corba.ORBInit";
    private static CsuVersionInfo theSingleton;

    public final Class classORBInit;
    public final Class classCurrent;
    public final Class classClientInit;

    private CsuVersionInfo() {
        super( GUESSED_JAR_NAME, nameORBInit, Thread.currentThread().getContextClassLoader() );
        classORBInit = tryGetClass(nameORBInit);
        classCurrent = tryGetClass("se.elnolia.security.corba.Current");
        classClientInit = tryGetClass("se.elnolia.security.corba.samlogin.ClientInit");
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CsuVersionInfo instance() {
        if ( theSingleton == null ) {
            theSingleton = new CsuVersionInfo();
        }
        return theSingleton;
    }

    public boolean isJarOnClasspath() {
        return classORBInit != null;
    }


    public String getJarVersion() {
        return null; //Not known
    }

}
