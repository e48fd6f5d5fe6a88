package se.elnolia.cello.neal.internal;

/**
 * Class to contain the logging levels in NEAL.
 * Exactly what each level actually
 * traces is up to the internal NEAL implementation.
 */
public interface NealLevel
{
		/**
		 * Log nothing new.(Use if want engine to do
		 * totally quiet.)
		 */
		public static final int OFF     = Integer.MAX_VALUE;

		/**
		 * Log fatal problems that prevents NEAL to work
		 * properly.
		 */
		public static final int SEVERE  = 1000;

		/**
		 * Log important situations that should be fixed.
		 */
		public static final int WARNING = 900;

		/**
		 * Log informative situations that no human interaction
		 * is needed for.
		 */
		public static final int INFO    = 800;

		/**
		 * Log more general informative situations information.
		 * Useful when trouble shooting.
		 */
		public static final int CONFIG  = 700;

		/**
		 * Log entering and exiting normal NEAL APIs.
		 * Useful for a NEAL developer who wants to 
		 * understand the work of the NEAL internals.
		 */
		public static final int FINE    = 500;

		/**
		 * Log more detailed information than FINE.
		 */
		public static final int FINER   = 400;

		/**
		 * Log all information that NEAL developers
		 * might dream of seeing.
		 * There will be too much for the normal user
		 * will find useful.
		 */
		public static final int FINEST  = 300;

		/**
		 * All logging levels are used.(Use if want engine 
		 * to do totally really chatty.)
		 */
		public static final int ALL     = Integer.MIN_VALUE;


}// NealLevel
