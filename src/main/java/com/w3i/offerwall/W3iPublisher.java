package com.w3i.offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.Log;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.dialogs.CustomAlertDialog;
import com.w3i.offerwall.listeners.OnDialogButtonClick;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.ManagementService;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.ui.ThemeManager;

/**
 * This class is the starting point into world3i SDK. It provides publisher
 * wrapper to the SDK. The class also helps in SDK initialization during
 * application start up.
 * 
 * 
 */
public class W3iPublisher
{
	/**
	 * This is the default constructor for instantiating of publisher's wrapper
	 * into world3i SDK. It also takes <i>ApplicationInputs</i> as parameter
	 * which gives basic information required for showing ad.
	 * 
	 * @param context
	 * @param inputs
	 * @throws IllegalArgumentException
	 */
	public W3iPublisher(Context context, ApplicationInputs inputs)
	{

		// Checked before any dereference of inputs, so a null gives this message and not a
		// NullPointerException.
		if (inputs == null)
		{
			String message = "Inputs cannot be null in W3iPublisher.intialize().";
			Log.e(message);
			throw new IllegalArgumentException(message);
		}
		// Zero and negative ids are rejected, so any stored app id is at least 1.
		if (inputs.getAppId() <= 0)
		{
			String message = inputs.getAppId() + " is not a valid application id.";
			Log.e(message);
			throw new IllegalArgumentException(message);
		}
		// A name of only spaces also fails, because it is trimmed first.
		if (inputs.getPackageName() == null || inputs.getPackageName().trim().equals(""))
		{
			String message = "Package name cannot be empty or null.";
			Log.e(message);
			throw new IllegalArgumentException(message);
		}
		// Only runs after all three checks pass, so nothing is stored for rejected inputs. The
		// application context is kept because it outlives the calling activity; a null context
		// still fails here.
		PublisherSharedDataManager.setContext(context.getApplicationContext());
		PublisherSharedDataManager.setAppId(inputs.getAppId());
		PublisherSharedDataManager.setApplicationName(inputs.getApplicationName());
		PublisherSharedDataManager.setPublisherUserId(inputs.getPublisherUserId());
		PublisherSharedDataManager.setPackageName(inputs.getPackageName());
	}

	/**
	 * Shared by rateMyApp and upgradeMyApp. When the device is offline no dialog is shown and the
	 * listener is never called.
	 */
	private static void showRateUpgradeDialog(final Activity context, Drawable icon, final String packageName,
			String title, String message, final W3iClickListener clickListener)
	{
		try
		{
			if (NetworkConnectionManager.getInstance(context).isConnected())
			{
				// Only the button types handled below dismiss the dialog; any other type leaves it
				// open.
				new CustomAlertDialog(context, title, message, "Cancel", "Ok", icon, new OnDialogButtonClick()
				{

					public void onClick(DialogInterface dialog, int buttonType)
					{
						try
						{
							switch (buttonType)
							{

								case DialogInterface.BUTTON_NEGATIVE :
								{
									// The negative button opens the store page for this package
									// and reports true to the listener.
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse("market://details?id=" + packageName));
									// The flag lets the store open as a new task, apart from the
									// caller's back stack.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// If this throws, the listener is not called and the dialog
									// stays open; the catch below only logs.
									context.startActivity(intent);
									if (clickListener != null)
									{
										clickListener.onClick(true);
									}
									dialog.dismiss();
									break;
								}
								// The positive button reports false and dismisses without opening
								// the store.
								case DialogInterface.BUTTON_POSITIVE :
								{
									if (clickListener != null)
									{
										clickListener.onClick(false);
									}
									dialog.dismiss();

									break;
								}
							}
						}
						catch (Exception e)
						{
							Log.d("W3iPublisher: Exception caught in showRateUpgradeDialog() custom dialog listener.");
							e.printStackTrace();
						}
					}
				});

			}
		}
		catch (Exception e)
		{
			Log.d("W3iPublisher: Exception caught in showRateUpgradeDialog()");
			e.printStackTrace();
		}

	}

	/**
	 * This method is called when the session is to be created with the Server.
	 */
	public void createSession()
	{
		try
		{
			// Failures are logged and swallowed, so callers get no error back.
			SessionManager.createSession();
		}
		catch (Exception e)
		{
			Log.d("W3iPublisher: Exception caught in createSession()");
			e.printStackTrace();
		}
	}

	/**
	 * This method is called to enable or disable logger.
	 * @param enableFlag
	 */
	public void enableLogging(boolean enableFlag)
	{
		Log.enableLogging(enableFlag);
	}

	/**
	 * This method is called to end the session with the Server.
	 */
	public void endSession()
	{
		try
		{
			SessionManager.endSession();
		}
		catch (Exception e)
		{
			Log.d("W3iPublisher: Exception caught in endSession()");
			e.printStackTrace();
		}
	}

	/**
	 * This method is used to access the Theme Manager object of the SDK.
	 * @return ThemeManager Object
	 */
	public ThemeManager getThemeManager()
	{
		return ThemeManager.getInstance();
	}

	/**
	 * This method configures and displays the rate app dialog. All the data passed is to be displayed inside
	 * the dialog from the publisher's side.
	 *
	 *
	 * @param activity
	 * The current Activity that called this method.
	 * @param dialogInputs
	 * Instance of the class containing all the dialog data.
	 * @param clickListener
	 * The W3iClickListener which gets performed after the user clicks any one of the button on the dialog. 
	 */
	public void rateMyApp(Activity activity, DialogInputs dialogInputs, W3iClickListener clickListener)
	{
		try
		{
			// This reads the package name stored by the constructor, not anything from
			// dialogInputs.
			String packageName = PublisherSharedDataManager.getPackageName();
			String appName = PublisherSharedDataManager.getApplicationName();
			if (packageName == null || packageName.trim().equals(""))
			{
				// Thrown only to reach the catch below, which logs it; the caller sees no
				// exception.
				throw new NullPointerException("Package name cannot be empty or null in dialog inputs.");
			}
			String currencyName = "Currency";
			// A null dialogInputs throws here and is logged the same way.
			if (dialogInputs.getCurrencyName() != null)
			{
				currencyName = dialogInputs.getCurrencyName();
			}
			// Only this default is lower case; a given currency name is used unchanged in both
			// places.
			String currencyNameLowerCase = "currency";
			if (dialogInputs.getCurrencyName() != null)
			{
				currencyNameLowerCase = dialogInputs.getCurrencyName();
			}

			String dialogTitle = "Earn FREE " + currencyName;

			// For app "Foo", amount 50 and currency "Gems" this gives "If you like Foo, please
			// rate it and earn 50 Gems." An amount of 0 gives "earn free Gems". Only a null app
			// name becomes "this app".
			String dialogMessage = "If you like "
					+ (appName == null ? "this app" : appName)
					+ ", please rate it and earn "
					+ (dialogInputs.getCurrencyAmount() == 0 ? "free" : dialogInputs.getCurrencyAmount() + "")
					+ " " + currencyNameLowerCase + ".";

			showRateUpgradeDialog(activity, dialogInputs.getIcon(), packageName, dialogTitle, dialogMessage,
					clickListener);
		}
		catch (Exception e)
		{
			Log.d("W3iPublisher: Exception caught in rateMyApp()");
			e.printStackTrace();
		}
	}

	/**
	 * This method is called for currency redemption. 
	 * @param activity
	 * @param redeemCurrencyListener
	 */
	public void redeemCurrency(Activity activity, W3iListener redeemCurrencyListener)
	{
		try
		{
			// Called with this activity before the request; its result is not used.
			NetworkConnectionManager.getInstance(activity);
			// The listener is stored in shared data and also passed to the balance request.
			PublisherSharedDataManager.setCurrencyListener(redeemCurrencyListener);
			ServerRequestManager.getInstance().getDeviceBalance(activity, redeemCurrencyListener);
		}
		catch (Exception e)
		{
			Log.d("W3iPublisher: Exception caught in redeemCurrency()");
			e.printStackTrace();
		}
	}

	/**
	 * This method is called to release the SDK managers.
	 */
	public void release()
	{
		try
		{
			ManagementService.getInstance().release();
		}
		catch (Exception e)
		{
			Log.d("W3iPublisher: Exception caught while releasing the managers");
			e.printStackTrace();
		}
	}

	/**
	 * This method requests the featured offer from the ServerRequestManager when the device is connected.
	 * @param activity
	 */
	public void showFeaturedOffer(Activity activity)
	{

		try
		{
			if (NetworkConnectionManager.getInstance(activity).isConnected())
			{
				// Offline calls do nothing and give no callback.
				ServerRequestManager.getInstance().getFeaturedOffer(activity);
			}
		}
		catch (Exception e)
		{
			// Unlike the other methods, no stack trace is printed.
			Log.e("There was a problem calling GetFeaturedOffer: " + e);
		}
	}

	/**
	 * This method displays the offer wall with all the data ready for display.
	 */
	public void showOfferWall()
	{
		try
		{
			// This uses the context stored by the constructor, so the constructor must have run
			// first.
			Context context = PublisherSharedDataManager.getContext();
			ActivityManager activityManager = new ActivityManager();
			activityManager.startOfferwallActivity(context);
			Log.d("In W3iPublisher: Showing OfferWall");
		}
		catch (Exception e)
		{
			Log.e("There was an unexpected exception while showing the OfferWall.");
			e.printStackTrace();

		}
	}

	/**
	 * This method configures and displays the upgrade app dialog. All the data passed is
	 * to be displayed inside the dialog from the publisher's side.
	 *
	 *
	 * @param activity
	 * The current Activity that called this method.
	 * @param dialogInputs
	 * Instance of the class containing all the dialog data.
	 * @param clickListener
	 * The W3iClickListener which gets performed after the user clicks any one of the button on the dialog. 
	 */
	public void upgradeMyApp(Activity activity, DialogInputs dialogInputs, W3iClickListener clickListener)
	{
		try
		{
			String packageName = PublisherSharedDataManager.getPackageName();
			String appName = PublisherSharedDataManager.getApplicationName();
			// Same check and logging as rateMyApp.
			if (packageName == null || packageName.trim().equals(""))
			{
				throw new NullPointerException("Package name cannot be empty or null in dialog inputs.");
			}
			String currencyName = "Currency";
			if (dialogInputs.getCurrencyName() != null)
			{
				currencyName = dialogInputs.getCurrencyName();
			}
			String currencyNameLowerCase = "currency";
			if (dialogInputs.getCurrencyName() != null)
			{
				currencyNameLowerCase = dialogInputs.getCurrencyName();
			}

			String dialogTitle = "Earn FREE " + currencyName;

			// Here a blank app name also falls back to "this app". Example: "Enable automatic
			// updating of this app at Android Market and earn free Gems."
			String dialogMessage = "Enable automatic updating of "
					+ (appName == null || appName.trim().equals("") ? "this app" : appName)
					+ " at Android Market and earn "
					+ (dialogInputs.getCurrencyAmount() == 0 ? "free" : dialogInputs.getCurrencyAmount() + "")
					+ " " + currencyNameLowerCase + ".";

			showRateUpgradeDialog(activity, dialogInputs.getIcon(), packageName, dialogTitle, dialogMessage,
					clickListener);
		}
		catch (Exception e)
		{
			Log.d("W3iPublisher: Exception caught in upgradeMyApp()");
			e.printStackTrace();
		}
	}

	/**
	 * The no-network dialog of the older screens: the offer wall's own, which shows the same logo.
	 */
	public static void dialogNoInternetConnectivity(Activity activity, Drawable icon)
	{
		DialogManager.getInstance().showNoNetrowkConnectivityDialog(activity);
	}
}
