package se.elnolia.cello.neal.internal;

import org.omg.CORBA.UserException;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAPackage.ServantNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;
import org.omg.PortableServer.Servant;

import se.elnolia.cello.neal.NealRuntimeException;

/**
 * Very internal NEAL class.
 */
public class NealPoa
{

	/**
	 * The secure POA, or null if none is available.
	 */
	private POA securePoa;

	/**
	 * The non-secure POA, or null if none is available.
	 */
	private POA unsecurePoa;
 
 
	/**
	 * The currently selected POA, used when connecting
	 * and disconnecting servants.
	 */
	private POA currPoa;

	/**
	 * Starts as NOT_SECURE; the constructors always set it to match currPoa.
	 */
	private PoaType currState = NOT_SECURE;


	protected static final PoaType  SECURE     = new PoaType (true);

	protected static final PoaType  NOT_SECURE = new PoaType (false);


	/**
	 * The copy shares both POAs and the current selection; useSecure on the copy changes only the
	 * copy.
	 */
	public NealPoa (NealPoa src)
	{
		securePoa   = src.securePoa;
		unsecurePoa = src.unsecurePoa;
		currPoa     = src.currPoa;
		currState   = src.currState;
	}

	/**
	 * Create with a secure and a non-secure POA. The non-secure POA
	 * is selected unless only the secure one is given.
	 */
	public NealPoa (POA pPoa, POA pUnsecurePoa)
	{
		securePoa   = pPoa;
		unsecurePoa = pUnsecurePoa;

		// The secure POA is selected only when it is the sole one given; if both are given the
		// non-secure one is used, and if neither is given currPoa is null.
		if (pUnsecurePoa == null && pPoa != null)
		{
			currPoa   = pPoa;
			currState = SECURE;
		}
		else
		{
			currPoa   = pUnsecurePoa;
			currState = NOT_SECURE;
		}
	}
 

	public boolean isOrbSecure ()
	{
		return securePoa != null;
	}

	/**
	 * Start the secure and/or the non-secure POA.
	 * Used when setting the default ORB and POA via
	 * NealOrb.setDefaultOrbAndPoa
	 */
	protected void startPoa ()
	{
		// Records which POA is being activated, so that the error message names the one that
		// failed.
		PoaType toBeStarted = SECURE;
		try
		{
			if (securePoa     != null) 
				securePoa.the_POAManager ().activate ();

			if (unsecurePoa   != null)
			{
				toBeStarted=NOT_SECURE;
				unsecurePoa.the_POAManager ().activate ();
			}
		}
		catch (UserException ue)
		{
			throw new NealRuntimeException ("NEAL Failed starting "+toBeStarted +" POA!", ue);
		}// End catch
	}//startPoa



	/**
	 * Select the secure or the non-secure POA.
	 */
	public void useSecure (boolean yes)
	{
		if (yes)
		{
			currPoa   = securePoa;
			currState = SECURE;
		}
		else
		{
			currPoa   = unsecurePoa;
			currState = NOT_SECURE;
		}
 
		// The selection still changes when the chosen POA is missing; only a warning is logged.
		if (currPoa == null)
			NealLog.warning ("No "+currState+" POA available. Will not be able to receive notifications from remote Node!");
	}








	/**
	 * Connect the servant to the POA. 
	 */
	protected void connect (Servant servant) throws UserException
	{
		try
		{
			currPoa.activate_object (servant);
		}
		catch (Throwable t)
		{
			String message = "Failed to connect servant="+servant+" to "+currState+" POA!";
			NealLog.warning (message, t);
			// Runtime exceptions, errors and UserExceptions keep their type after logging; only
			// other throwables are wrapped.
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			if (t instanceof Error)
				throw (Error) t;
			if (t instanceof UserException)
				throw (UserException) t;
			throw new NealRuntimeException (message, t);			
		}
	}


	/**
	 * Disconnect the servant from the POA. 
	 */
	protected void disconnect (Servant servant)
	{
		try {
			// The id is looked up in the currently selected POA, so a servant activated before a
			// useSecure switch is not found, and this throws NealRuntimeException.
			byte[] bid=currPoa.servant_to_id (servant);
			currPoa.deactivate_object(bid);
		}
		catch (Exception e)
		{
			throw new NealRuntimeException ("Failed disconnecting servant for "+this, e);
		}
	}// End disconnect

	/** 
	 * Disconnect the corba object from the POA. You can get the 
	 * corba object via a call to servant_to_reference (Servant)
	 */
	public void disconnect (org.omg.CORBA.Object obj)
	{
		try {
			byte[] bid=currPoa.reference_to_id (obj);
			currPoa.deactivate_object(bid);
		}
		catch (Exception e)
		{
			throw new NealRuntimeException ("Failed disconnecting CORBA Object from "+this, e);
		}
	}// End disconnect


	/**
	 * Obtain the CORBA Object corresponding to
	 * a servant activated in the POA
	 */
	protected org.omg.CORBA.Object servant_to_reference (Servant servant)
	{
		org.omg.CORBA.Object corbaObject=null;
		try {
			// Both POA exceptions mean the servant cannot be turned into a reference, and both are
			// wrapped the same way.
			corbaObject=currPoa.servant_to_reference (servant);
		
		}catch (WrongPolicy wp) 
		{   throw new NealRuntimeException (
		      "Failed making servant_to_reference of "+servant,
		      wp);
		}
		catch (ServantNotActive ans)
		{
			throw new NealRuntimeException (
			      "Failed making servant_to_reference of "+servant,
			      ans);
		}
		return corbaObject;
	}// End servant_to_reference




	/**
	 * Obtain the Servant for the object reference
	 * activated in the POA
	 *
	 * Note that the servant type must be checked before narrowing.
	 */
	protected Servant reference_to_servant (org.omg.CORBA.Object ref)
	{
		Servant servant = null;
		try { servant = currPoa.reference_to_servant(ref); }
		catch (Exception e)         
		{
			throw new NealRuntimeException ("Failed converting reference_to_servant for obj="+ref,e);
		}
		return servant;
	}// End reference_to_servant 

}// NealPoa
