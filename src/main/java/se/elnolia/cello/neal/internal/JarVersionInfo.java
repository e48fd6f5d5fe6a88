package se.elnolia.cello.neal.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import se.elnolia.cello.neal.JarVersionError;
import se.elnolia.cello.neal.NealRuntimeException;

/**
   The JarVersionInfo class is used in the NEAL project.
   It describes a jar file, identified by a required class,
   and offers reflective helpers that report problems
   as jar version errors.
*/
public abstract class JarVersionInfo
{
	
	
	/**
	 * The fallbacks keep error messages readable when a JVM does not report these properties.
	 */
	public static final String JAVA_VERSION       = System.getProperty("java.version"      , "(??Unknown java.version)");
	public static final String JAVA_CLASS_VERSION = JAVA_VERSION
	              +", class version "+System.getProperty("java.class.version", "(??Unknown java.class.version)");

// -----------------------------------------------------------------------------

	/**
	 * The jar name where the found class should be located. If class could not 
	 * be loaded this is the most probable location (but we can not be sure). 
	 */
	private String jarName;

	/** 
	 * The Required Class is the class that MUST be part of the jar 
	 * that this JarVersionInfo class represents.
	 * This is the most typical and useful class in the jar. 
	 * If not possible to find this class the jar is not on the classpath.
	 */
	private final Class requiredClass;



	/**
	 * The class loader used to load the classes of the jar.
	 */
	
	private final ClassLoader loader;
	
	/**
	 * 
	 * Create this JarVersionInfo with used jar name and required Class for verification
	 * @param jarName - the jar name where the found class should be located. If class could not 
	 * be loaded this is the most probable location (but we can not be sure).
	 * @param requiredClassName - the name of the Required Class, the class that MUST be part of the jar 
	 * that this JarVersionInfo class represents.
	 * This is the most typical and useful class in the jar. 
	 * If not possible to find this class the jar is not on the classpath.
	 * @param loader - the class loader used to load the classes of the jar.
	 */
	protected JarVersionInfo (String jarName, String requiredClassName , ClassLoader loader)
	{
		this.jarName       = jarName;
		this.loader =  loader;
		// With no required class name, isJarOnClasspath is false and the given jar name is kept.
		if (requiredClassName == null)
			requiredClass      = null;
		else
			requiredClass      =  tryGetClass(requiredClassName);
		// When the class is found, its actual location replaces the given name; this becomes null
		// if getJar cannot find the class file.
		if (requiredClass != null) this.jarName       =  getJar     (requiredClass);
	}
	
	public void setJarName (String value)
	{
		// A null value is ignored, so the current name is kept.
		if (value != null) jarName = value;
	}


	public String getJarName ()
	{
		return jarName;
	}


	public boolean isJarOnClasspath ()
	{
		return getRequiredClass () != null;
	}


	public abstract String getJarVersion ();


	public String whatJar()
	{
		String version=getJarVersion();
		// Gives the jar name, then a space and the version when getJarVersion is not null;
		// otherwise just the name.
		return getJarName()
		      +((version == null) ? "" : " "+version);
	}// End whatJar()


// -----------------------------------------------------------------------------

	public Class getRequiredClass ()
	{
		return requiredClass;
	}

	private Class innerGetClass (String className) throws ClassNotFoundException
	{
		try
		{
			// Passing false for initialize means that probing for a class never runs its static
			// initialisers.
			return Class.forName (className, false, loader);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class is passed on unchanged, so tryGetClass can turn it into null and
			// getClass can turn it into an error.
			throw e;
		}
		catch (UnsupportedClassVersionError e)
		{
// The class exists but was compiled for a newer jvm.
		   throw new JarVersionError (null, 
		                   "Is current jvm "+JAVA_CLASS_VERSION+" too old for file "+whatJar()+" on classpath?"
		                   +"\n   Failed loading existing class "+className+"!",
		                   e);
		}
		catch (LinkageError e)
		{
		   throw new JarVersionError (this,
		                   "Failed loading class "+className+"!",
		                   e);
		}
		catch (Throwable e)
		{
		   // Any other failure is wrapped too, so callers only see ClassNotFoundException or
		   // JarVersionError.
		   throw new JarVersionError (this,
		                   "Failed loading class "+className+"!",
		                    e);
		}
	}





	/**
	 * Returns null only when the class is absent; a class that exists but fails to load still
	 * throws JarVersionError.
	 */
	public Class tryGetClass (String className)
	{
		try
		{
			return innerGetClass (className);
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}



	public Class getClass (String className)
	{
		try
		{
			return innerGetClass (className);
		}
		catch (ClassNotFoundException e)
		{
			throw new JarVersionError (null, 
			            "Didn't find "+className+"!\n   Expected in "+whatJar(),
			            e);
		}
	}


	/**
	   This method is useful for example if finding a 
	   thing in the jar changes name from event to 
	   notification.event etc. 
	*/
	public Class getClass (String className, String orClassName)
	{
		// Both names are always looked up; when both exist, the first one wins.
		Class found       = tryGetClass(className);
		Class foundOr     = tryGetClass(orClassName);
		if (found      != null) return found;
		if (foundOr    != null) return foundOr;
		throw new JarVersionError (null, 
		          "Didn't find neither "+className+"\n   nor "+orClassName+"!\n   Expected in "+whatJar());
	}



	public Constructor getConstructor (Class classs, Class[] params)
	{
		try
		{
			return classs.getConstructor (params);
		}
		catch (Exception e)
		{
			throw new JarVersionError 
				(this, 
				  "Didn't find "+params.length+" parameter constructor in class "+ classs.getName()
				  +"!",
				  e);			
		}
	}





	public Method getMethod (Class classs, String methodName, Class[] params)
	{
		try
		{
			return classs.getMethod (methodName, params);
		}
		catch (Exception e)
		{
			throw new JarVersionError (
				this,
				"Didn't find Method "+methodName+" in class "+classs.getName()+"!",
				e);
		}
	}



	/**
	   Try to get a method from a class.
	   Return null if there does not exist any such method.
	*/
	public Method tryGetMethod (Class classs, String methodName, Class[] params)
	{
		try
		{
			// Any failure gives null, including a missing or inaccessible method and a null class.
			return classs.getMethod (methodName, params);
		}
		catch (Throwable e)
		{
			return null;
		}
	}






	public Field getField (Class classs, String fieldName)
	{
		try
		{
			return classs.getField (fieldName);
		}
		catch (Exception e)
		{
			throw new JarVersionError (
				this,
				"Didn't find field "+fieldName+" in class "+classs.getName()+"!",
				e);
		}
	}







	public Object newInstance (Class classs)
	{
		try
		{
			// Class.newInstance needs an accessible no-argument constructor, and exceptions thrown
			// by that constructor also end up here as JarVersionError.
			return classs.newInstance ();
		}
		catch (Exception e)
		{
			throw new JarVersionError (this,
				"Unable to call constructor "+classs.getName()+"<init>()!",
				e);
		}
	}// newInstance
	

	public Object newInstance (Constructor constr, Object[] params)
	{
		try
		{
			return constr.newInstance (params);
		}
		catch (InvocationTargetException e) 
		{
			// Unchecked exceptions from the constructor itself propagate as they are, and checked
			// ones are wrapped in NealRuntimeException. Only reflection failures, such as access
			// or argument mismatch, are reported as JarVersionError.
			Throwable targetException = e.getTargetException ();
			if (targetException instanceof RuntimeException)
				throw (RuntimeException) targetException;
			if (targetException instanceof Error)
				throw (Error) targetException;
			throw new NealRuntimeException 
			                      (
			                        "Failed invoking constructor "+constr.getName(),
			                        e.getTargetException()
			                      );
		}
		catch (Exception e)
		{
			throw new JarVersionError (null,
				"INTERNAL, JAR VERSION RELLATED ERROR when invoking constructor "+constr+"\n"
				+"   in "+whatJar()+"!",
				e);
		}
	}// newInstance
	
	
	
	
	public Object invoke (Method meth, Object obj, Object[] params)
	{
		try
		{
			return meth.invoke (obj, params);
		}
		catch (InvocationTargetException e) 
		{
			// Same split as for constructors: exceptions thrown by the method are unwrapped, and
			// only reflection failures become JarVersionError.
			Throwable targetException = e.getTargetException ();
			if (targetException instanceof RuntimeException)
				throw (RuntimeException) targetException;
			if (targetException instanceof Error)
				throw (Error) targetException;
			throw new NealRuntimeException 
			                      (
			                        "Failed invoking "+meth.getName(),
			                        e.getTargetException()
			                      );
		}
		catch (Exception e)
		{
			throw new JarVersionError (null,
				"INTERNAL, JAR VERSION RELLATED ERROR when invoking method "+meth+"\n"
				+"   in "+whatJar()+"!",
				e);
		}
	}// invoke

// -----------------------------------------------------------------------------------

	public Object getFieldValue (Field field, Object obj)
	{
		try
		{
			// Only IllegalAccessException is converted; an IllegalArgumentException for a wrong
			// object type propagates as it is.
			return field.get (obj);
		}
		catch (IllegalAccessException e)
		{
			throw new JarVersionError (null,
				 "Failed geting field value from field "+field
				+"\n   in Object of class="+obj.getClass().getName()
				+"\n   in "+whatJar()+"!",
				e);
		}
	}


// ================================================================================

	public static String getShortName (Class clazz)
	{
		// "a.b.Foo" gives "Foo", and "a.b.Outer$Inner" gives "Outer$Inner"; a class with no
		// package gives its whole name because the index is -1.
		int lastIndexOf = clazz.getName ().lastIndexOf ('.');
		return clazz.getName ().substring (lastIndexOf + 1);
	}// getShortName



   
	/**
	Return Url of class. Return null if not possible to determine.
	*/
	public static URL getUrl (Class clazz)
	{
		URL url = null;
		try
		{
			// getResource resolves the name relative to the class's own package, so the short name
			// finds its own .class file.
			url = clazz.getResource (getShortName (clazz) + ".class");
		}
		catch(Throwable e)
		{
			// Do nothing. Just return null.
		}
		return url;
	}//getUrl



	public static String getJar (Class clazz)
	{
		URL url = getUrl (clazz);
		if (url == null)
			return null;
		
		String pathclass = url.toString ();
		// "jar:file:/lib/x.jar!/a/b/Foo.class" gives "jar:file:/lib/x.jar". A class loaded from a
		// directory has no '!', so the full class file URL is returned.
		int lastIndexOf = pathclass.lastIndexOf ('!');
		if (lastIndexOf == -1)
			return pathclass;
		return pathclass.substring (0, lastIndexOf);
	}// getJar


	public String toString()
	{
		return whatJar();
	}

}// JarVersionInfo
