package com.w3i.common;

/**
 * This class handles logging, given the {@link #enableLogging(boolean)}
 * method, for the entirety of the SDK. Since this is a generic class
 * it could be reused by other applications as well w/o any
 * updates to the source.
 * <BR><BR>
 * There are not many calls across the library but the calls this class
 * provides are fairly straightforward for anyone to easily add calls
 * in the future.
 *
 */
public class Log
{
	/** Indicates if we should show logging information or not. */
	private static boolean isLogging = false;

	/**
	 * Every message from the SDK is written under this one tag.
	 */
	private static String DEBUG_TAG = "W3iPublisherSdk";

	/**
	 * Pass in true to turn on showing logging statements, false
	 * otherwise.
	 * 
	 * @param enableLogging
	 * True to log the data, false otherwise.
	 */
	public static void enableLogging(boolean enableLogging)
	{
		// The flag is static, so one call switches logging for the whole process.
		Log.isLogging = enableLogging;
	}


	/**
	 * Add a logging statement if logging is enabled, no-op if it
	 * is turned off.
	 * 
	 * @param message
	 * The String to log.
	 */
	public static void d(String message)
	{
		// Every level, errors included, is silent until enableLogging(true) is called. The default
		// is off.
		if (isLogging == true)
		{
			android.util.Log.d(DEBUG_TAG, message);
		}

	}


	/**
	 * Add a logging statement if logging is enabled, no-op if it
	 * is turned off.
	 * 
	 * @param message
	 * The String to log.
	 */
	public static void v(String message)
	{
		if (isLogging == true)
		{
			android.util.Log.v(DEBUG_TAG, message);
		}
	}


	/**
	 * Add a logging statement if logging is enabled, no-op if it
	 * is turned off.
	 * 
	 * @param message
	 * The String to log.
	 */
	public static void w(String message)
	{
		if (isLogging == true)
		{
			android.util.Log.w(DEBUG_TAG, message);
		}
	}


	/**
	 * Add a logging statement if logging is enabled, no-op if it
	 * is turned off.
	 * 
	 * @param message
	 * The String to log.
	 */
	public static void e(String message)
	{
		if (isLogging == true)
		{
			android.util.Log.e(DEBUG_TAG, message);
		}
	}


	/**
	 * Add a logging statement if logging is enabled, no-op if it
	 * is turned off.
	 * 
	 * @param message
	 * The String to log.
	 */
	public static void i(String message)
	{
		if (isLogging == true)
		{
			android.util.Log.i(DEBUG_TAG, message);
		}
	}

}
