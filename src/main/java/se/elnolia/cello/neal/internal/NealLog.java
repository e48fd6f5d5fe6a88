package se.elnolia.cello.neal.internal;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.aspectj.lang.JoinPoint;

import se.elnolia.cello.neal.NealLogger;

/*
 * This class uses a NealLogger interface and logs to this logger.
 * Nothing is logged while no logger is set.
 */
public class NealLog
{

	/** 
	The logger that all logging is sent to, or null if none is set.
	*/
	private static NealLogger nealLogger = null ;

	/**
	 This method make the loggin API be configurable by the user
	 */
	public static void setLogger(NealLogger logger)
	{
		// Passing null turns off all logging, since every method here checks for a logger first.
		nealLogger = logger;
	}

	/**
	 Get the logger that this NEAL implementation will use to log.
	 Returns null if no logger has been set.
	*/
	public static NealLogger getLogger()
	{
		return nealLogger;
	}




	static void sendEnteringLog (JoinPoint joinPoint)
	{
		// Returning early avoids building signature strings when no logger is set.
		if (NealLog.getLogger () == null)
			return;

		String mClass      = null;

		// This is Class.toString, so the text starts with "class " or "interface ", followed by
		// the qualified name.
		mClass  = joinPoint.getSignature().getDeclaringType ().toString();

		String method     = joinPoint.getSignature().getName();

		Object [] args    = joinPoint.getArgs ();
		// Zero arguments use the two-argument form, and one argument is passed unwrapped; only two
		// or more are passed as the array.
		if (args == null || args.length < 1)
		{
			entering (mClass, method);
			return;
		}
		if (args.length == 1)
		{
			entering (mClass, method, args[0]);
			return;
		}

		entering (mClass, method, args);
	}// sendEnteringLog


	// -----------------------------------------------------------------------


	/**
	 * Log the exit of a method without result.
	 * 
	 * @param joinPoint The join point of the exited method
	 */
	static void sendExitVoid (JoinPoint joinPoint)
	{
		if (NealLog.getLogger () == null)
			return;

		String mClass      = null;

		mClass  = joinPoint.getSignature().getDeclaringType ().toString();

		String method    = joinPoint.getSignature().getName();
		exiting (mClass, method);
	}// sendExitVoid


	/**
	 * Log the exit of a method together with its result.
	 * 
	 * @param joinPoint The join point of the exited method
	 * @param result - Result of method
	 */
	static void sendExitNonVoid (JoinPoint joinPoint,Object result)
	{
		if (NealLog.getLogger () == null)
			return;

		String mClass      = null;

		mClass  = joinPoint.getSignature().getDeclaringType ().toString();

		String method    = joinPoint.getSignature().getName();
		exiting (mClass, method, result);
	}// sendExitNonVoid


  /**
   * The throwable must not be null. Output is the describer, then "Caused by: ", then the full
   * stack trace; with a null describer it is just the stack trace.
   */
  static String format(String describer, Throwable throwable)
  {
     StringWriter sw = new StringWriter();
     PrintWriter pw = new PrintWriter(sw);
     if (describer != null)
        pw.print(describer+"\nCaused by: ");
     throwable.printStackTrace(pw);
     pw.flush();
     return sw.toString();
  }// format


	/**
	 * Print method name when enters method.
	 */
	public static void entering(String sourceClass, String sourceMethod) {
		if (getLogger () != null)
			getLogger ().entering (sourceClass, sourceMethod);
	}

	/**
	 * Print method name and one parameter when enters method.
	 */
	public static void entering(String sourceClass, String sourceMethod, Object param1) {
		if (getLogger () != null)
			getLogger ().entering (sourceClass, sourceMethod, param1);
	}

	/**
	 * Print method name and array of parameters when enters method.
	 */
	public static void entering(String sourceClass, String sourceMethod, Object params[]) {
		if (getLogger () != null)
			getLogger ().entering (sourceClass, sourceMethod, params);
	}

	/**
	 * Print method name when exits method.
	 */
	public static void exiting(String sourceClass, String sourceMethod) {
		if (getLogger () != null)
			getLogger ().exiting (sourceClass, sourceMethod);
	}
	
	/**
	 * Print method name and result when exits method.
	 */
	public static void exiting(String sourceClass, String sourceMethod, Object result) {
		if (getLogger () != null)
			getLogger ().exiting (sourceClass, sourceMethod, result);
	}


	public static void fine(String msg) {
		if (getLogger () != null)
			getLogger ().fine (msg);
	}

	/**
	 * The throwable variants fold the stack trace into the message text through format before
	 * logging it.
	 */
	public static void fine(String msg, Throwable e) {
		if (getLogger () != null)
			getLogger ().fine (format(msg,e));
	}

	public static void finer(String msg) {
		if (getLogger () != null)
			getLogger ().finer (msg);
	}

	public static void finer(String msg, Throwable e) {
		if (getLogger () != null)
			getLogger ().finer (format(msg,e));
	}

	public static void finest(String msg) {
		if (getLogger () != null)
			getLogger ().finest (msg);
	}

	public static void finest(String msg, Throwable e) {
		if (getLogger () != null)
			getLogger ().finest (format(msg,e));
	}

	public static void info(String msg) {
		if (getLogger () != null)
			getLogger ().info (msg);
	}

	public static void info(String msg, Throwable e) {
		if (getLogger () != null)
			getLogger ().info (format(msg,e));
	}

	public static void warning(String msg) {
		if (getLogger () != null)
			getLogger ().warning (msg);
	}
	
	public static void warning(String msg, Throwable e) {
		if (getLogger () != null)
			getLogger ().warning (format(msg,e));
	}

    public static void config(String msg) {
		if (getLogger () != null)
			getLogger ().config (msg);
	}
	
	public static void config(String msg, Throwable e) {
		if (getLogger () != null)
			getLogger ().config (format(msg,e));
	}

	public static void severe(String msg) {
		if (getLogger () != null)
	 		getLogger ().severe (msg);
	}

	public static void severe(String msg, Throwable e) {
		if (getLogger () != null)
			getLogger ().severe (format(msg,e));
	}

}// NealLog
