package com.w3i.advertiser;

import android.app.Activity;

import com.w3i.common.Log;

/**
 * Every instance writes its context and listener into AdvertiserSharedData, so the most recently
 * built instance's values apply to all instances.
 */
public class W3iConnect
{
	private enum OperationType
	{
		APP_WAS_RUN,
		ACTION_TAKEN,
		APP_WAS_RUN_V2
	}


	/**
	 * Create a new instance used to make reporting calls to our
	 * servers.<BR><BR>
	 * 
	 * Please note, no logging will appear for this instance due to
	 * the fact that you have not specified if you would like to receive
	 * logging statements or not. Please see
	 * {@link #W3iConnect(Activity, boolean)} otherwise.
	 * 
	 * @param context
	 * The Activity Context for the activity that is going to
	 * use this instance.
	 */
	public W3iConnect(Activity context)
	{
		// Logging is turned off by this constructor.
		this(context, false);
	}


	/**
	 * Create a new instance used to make reporting calls to our
	 * servers.<BR><BR>
	 * 
	 * Please note, this variant of the constructor allows you
	 * to turn logging on or off at your discretion. This is good
	 * during development and potentially releasing your application,
	 * but would not be recommended in most production released
	 * applications. Also note that you can turn on, or off,
	 * logging from {@link W3iConnect} using
	 * {@link #enableLogging(boolean)}
	 * 
	 * @param context
	 * The Activity Context for the activity that is going to
	 * use this instance.
	 * 
	 * @param enableLogging
	 * Pass in true to receive logging statements, false
	 * otherwise.
	 */
	public W3iConnect(Activity context, boolean enableLogging)
	{
		this(context, enableLogging, null);
	}


	/**
	 * Create a new instance used to make reporting calls to our
	 * servers.
	 * 
	 * @param context
	 * The Activity Context for the activity that is going to
	 * use this instance.
	 * 
	 * @param enableLogging
	 * Pass in true to receive logging statements, false
	 * otherwise.
	 * 
	 * @param advertiser
	 * The W3iAdvertiser object that is a callback
	 * for receiving response information from the various calls.
	 */
	public W3iConnect(Activity context, boolean enableLogging, W3iAdvertiser advertiser)
	{
		if (context == null)
		{
			Log.d("Context cannot be null in the W3iConnect constructor.");
		}

		// The application context is stored rather than the Activity, so the shared data outlives
		// this Activity.
		AdvertiserSharedData.setContext(context.getApplicationContext());
		AdvertiserSharedData.setListener(advertiser);

		// Log.enableLogging sets a static flag, so this switches logging for every instance, not
		// just this one.
		this.enableLogging(enableLogging);
	}


	private AdvertiserRequestManager createAdvertiser()
	{
		return new AdvertiserRequestManager();
	}


	/**
	 * When offline or when objectId is negative, the call is dropped with only a log line and
	 * nothing is queued. Zero passes the check. Exceptions are logged and never rethrown.
	 */
	private void launchServerOperation(int objectId, OperationType operation)
	{
		try
		{
			if (NetworkConnectionManager.getInstance(AdvertiserSharedData.getContext()).isConnected()) // if connected to the internet
			{
				if (objectId >= 0) // if valid application or action id
				{
					switch (operation) // if valid request type
					{
						case APP_WAS_RUN:
							createAdvertiser().appWasRun(objectId);
							Log.i("Application ID: " + objectId);
							break;

						case ACTION_TAKEN:
							createAdvertiser().actionTaken(objectId);
							Log.i("Action ID: " + objectId);
							break;

						case APP_WAS_RUN_V2:
							createAdvertiser().appWasRunV2(objectId);
							Log.i("Application ID: " + objectId);
							break;

					}

				}

				else
				{
					Log.e("Invalid ApplicationId or ActionId: id must be a positive value. " + objectId);
				}
			}

			else
			{
				Log.i("Internet Connection Status: No Internet Connection.");
			}
		}

		catch (Exception ex)
		{
			Log.e("Unexpected exception in module appWasRun: " + ex);
		}
	}

	/**
	 * Report an application ActionCode to W3i.
	 * 
	 * @param code The ActionCode for reporting to W3i
	 * 
	 */
	public void actionTaken(int code)
	{
		try
		{
			launchServerOperation(code, OperationType.ACTION_TAKEN);
		}

		catch (Exception ex)
		{
			Log.e("There was an unexpected error in the ActionTaken operation and was intercepted at the top level.");
		}
	}




	/**
	 * Report your application's appCode to W3i.
	 * 
	 * @param appCode The appCode for reporting to W3i
	 * 
	 */
	public void appWasRun(int appCode)
	{
		Log.d("AppWasRun clicked");

		try
		{
			// Reports through the V2 request; APP_WAS_RUN is not used by this method.
			launchServerOperation(appCode, OperationType.APP_WAS_RUN_V2);
		}

		catch (Exception ex)
		{
			Log.e("There was an unexpected error in the AppWasRun operation and was intercepted at the top level.");
		}
	}


	/**
	 * Set the value for displaying logging statements. You can turn
	 * on logging, or off, but to be safe this would only be
	 * used during development and not for your released code.
	 * 
	 * @param enable True to enable showing logging, false to disable showing logging.
	 */
	public W3iConnect enableLogging(boolean enable)
	{
		Log.enableLogging(enable);
		return this;
	}


	/**
	 * Set the W3iAdvertiser callback that receives
	 * all the callbacks that are public to the SDK.
	 * 
	 * @param statusListener The W3iAdvertiser object used
	 * as a call-back for status callbacks.
	 */
	public W3iConnect setW3iAdvertiser(W3iAdvertiser statusListener)
	{
		// Replaces the shared listener, so every instance's callbacks go to this one.
		AdvertiserSharedData.setListener(statusListener);
		return this;
	}


}
