package se.elnolia.cello.neal.internal;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.DynamicAny.DynAnyFactory;
import org.omg.DynamicAny.DynAnyFactoryHelper;
import org.omg.PortableServer.POA;

import se.elnolia.cello.neal.NealRuntimeException;
import se.elnolia.cello.neal.internal.csu_version.CsuVersionInfo;
import se.elnolia.cello.neal.internal.csu_version.CurrentAdapter;
import se.elnolia.cello.neal.internal.orb_version.DummyOrbOperations;
import se.elnolia.cello.neal.internal.orb_version.JacOrbOperations;
import se.elnolia.cello.neal.internal.orb_version.JacOrbVersionInfo;
import se.elnolia.cello.neal.internal.orb_version.NealOrbDefaultFactory;
import se.elnolia.cello.neal.internal.orb_version.OrbOperations;
import se.elnolia.cello.neal.internal.orb_version.VisiBrokerOperations;
import se.elnolia.cello.neal.internal.orb_version.VisiBrokerVersionInfo;
import se.elnolia.security.corba.Current;

/**
* Very internal NEAL class.
 */
public class NealOrb extends NealPoa
{
	
	private static NealOrb defaultInstance ;
	private static boolean externalOrbUsed = false;

	private final ORB orb;
	private final OrbOperations orbOperations;
	/**
	 * Field initialisers run after the superclass constructor, so the copy constructor looks this
	 * up again rather than copying it from src.
	 */
	protected CurrentAdapter csuCurrent = getCurrentCsuAdapter ();
	
	
	protected  NealOrb (NealOrb src)
	{
		super (src);
		orb           = src.orb;
		orbOperations = src.orbOperations;
	}

	/**
	* Class constructor, this constructor should be invoked by the factory method.
	*/ 
	public NealOrb (ORB anOrb, POA poa, POA unsecuredPoa)
	{
		super (poa, unsecuredPoa);
		orb = anOrb;

		// The ORB class is compared exactly, so a subclass of a known ORB falls through to
		// DummyOrbOperations.
		if (JacOrbVersionInfo.instance().classORB == anOrb.getClass ())
			orbOperations = new JacOrbOperations (anOrb);
		else if (VisiBrokerVersionInfo.instance().classORB == anOrb.getClass ())
			orbOperations = new VisiBrokerOperations (anOrb);
		else
			orbOperations = new DummyOrbOperations (anOrb);
	}
	
	public NealOrb getCopy ()
	{
		return new NealOrb (this);
	}


	// static methods ------------------------------------------------------------
 
 
	/**
 	* Returns the default NealOrb, recreated by the default factory
 	* unless an external ORB has been set.
 	*/ 
	public static synchronized NealOrb createDefaultNealOrb ()
	{
		// Without an external ORB, each call discards the old default and builds a new one; an ORB
		// set through setDefaultOrbAndPoa is kept.
		if (!externalOrbUsed )
			defaultInstance = null;
		return getDefaultNealOrb ();
	}


	/**
	 * Created lazily on first use; all callers go through this synchronised method.
	 */
	private static synchronized NealOrb getDefaultNealOrb ()
	{
		if (defaultInstance == null)
			defaultInstance = NealOrbDefaultFactory.instance ().getNealOrbFactoryDefault ();
		return defaultInstance;
	}


	public static synchronized NealOrb getDefaultNealOrbCopy ()
	{
		// The copy shares the ORB and POAs but has its own POA selection, so useSecure on it
		// leaves the default untouched.
		return getDefaultNealOrb ().getCopy ();
	}// End getDefaultNealOrbCopy

	/** 
	 Allow the caller to set the default ORB and POAs.
	 If the ORB is null, the default is reset to one created
	 by the default factory.
	 */
	public static synchronized void setDefaultOrbAndPoa (ORB orb, POA poa, POA unsecurePoa)
	{
		if (orb != null)
		{
			defaultInstance = new NealOrb (orb, poa, unsecurePoa);
			// POA managers are activated here, so servants connected through the external POAs can
			// receive calls.
			defaultInstance.startPoa ();
			externalOrbUsed = true;
		}
		else
		{
			defaultInstance = NealOrbDefaultFactory.instance ().getNealOrbFactoryDefault ();
			externalOrbUsed = false;
		}
	}


	public org.omg.CORBA.Object string_to_object (String ior)
	{
   	   return orb.string_to_object (ior);
	}


	public String object_to_string (org.omg.CORBA.Object obj)
	{
   	   return orb.object_to_string (obj);
	}
	
	

	/**
	 * Creates an Any from the singleton ORB returned by ORB.init ().
	 */
	public static Any create_any ()
	{
		// The no-argument ORB.init returns the process-wide singleton ORB, not this instance's
		// ORB.
		return ORB.init ().create_any ();
	}

	public static DynAnyFactory getDefaultDynAnyFactory ()
	{
		return getDefaultNealOrb ().getDynAnyFactory ();
	}


	/**
	   Return the DynAnyFactory
	*/
	public DynAnyFactory getDynAnyFactory ()
	{
		try
		{
			return DynAnyFactoryHelper.narrow (orb.resolve_initial_references ("DynAnyFactory"));
		}
		catch (InvalidName ex)
		{
			throw new NealRuntimeException (
			              "NEAL Internal Error! Failed to resolve_initial_references(\"DynAnyFactory\") !",
			              ex);
		}
	} 

	
	synchronized public ORB getORB()
	{
		return orb;
	}


	public Boolean isSecure (org.omg.CORBA.Object obj)
	{
		// A null result means the security status is unknown; it is also returned after a failed
		// lookup is logged.
		if (orbOperations == null)
			return null;
		try
		{
			return orbOperations.isSecure(obj);
		}catch (Exception e) 
		{
			NealLog.warning ("Failed determining security status from IOR", e);
			return null;
		}
	}
   
   public String getHostname(String ior)
	{
		if (orbOperations == null)
			return null;
		try
		{
			return orbOperations.getHostname (ior);
		}catch (Exception e) 
		{
			NealLog.warning ("Failed determining hostname from IOR", e);
			return null;
		}
   }
      

/**
 * Return the id of this object as String.
 */
	protected String getId ()
	{
	   return toString();
	}// getId

	/**
	 * If the CSU jar is on the classpath, this method will return
	 * the CurrentAdapter, otherwise null.
	 */
	protected CurrentAdapter getCurrentCsuAdapter ()
	{
		// CurrentAdapter.instance is only called when the CSU jar is present; otherwise csuCurrent
		// stays null.
		boolean csuOnClasspath = CsuVersionInfo.instance ().isJarOnClasspath ();
		return csuOnClasspath ? CurrentAdapter.instance () : null;
	}
	
/**
* Set the audit identity key of the Security current.
*/
 public void setAuditIdenity (String master_identity)
	 {
	   // Without the CSU jar this does nothing.
	   if (csuCurrent == null)
	      return;
	   try
	   {
	      /* Get the security current of the orb */
	      Current orbCurrent = (Current) orb.resolve_initial_references ("OMSecSecurityCurrent");
	      /* Set the master id value to the identity session key */
	      csuCurrent.setAuditIdentityCurrentAdapter (orbCurrent, master_identity);
	      
	   }
	   catch (InvalidName in)
	   {
	      // A missing security current is logged at finest level and otherwise ignored.
	      NealLog.finest ("InavlidName: ", in);
	   }
	}

}// NealOrb
