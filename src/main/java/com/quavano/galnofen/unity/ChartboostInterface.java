package com.quavano.galnofen.unity;

import android.util.Log;
import android.view.View;

import com.chartboost.sdk.ChartBoost;
import com.chartboost.sdk.ChartBoostDelegateBase;
import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps the shared Chartboost instance. One takeover status and one timer are shared by
 * interstitials and MoreApps, so only one of them loads at a time.
 */
public class ChartboostInterface {
	static int STATUS_LOADING = 1;
	static int STATUS_DONE = 2;
	static int STATUS_ERROR = 3;
	static int STATUS_CLOSED = 4;

	/**
	 * In milliseconds: 5500 ms = 5.5 s.
	 */
	private static final int TIMEOUT = 5500; // How long to wait for a takeover to load

	private static ChartBoost chartBoost;
	private static Timer takeoverTimer;
	private static View adView;

	/**
	 * Starts as DONE so the first load call is accepted.
	 */
	static int takeoverStatus = STATUS_DONE;

	/**
	 * Creates the Chartboost instance and calls the install call.  Must be called once before making other calls.
	 * @param publisherId the Chartboost app id.
	 * @param secret the Chartboost app signature.
	 */
	public static void initialize(final String publisherId, final String secret)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				ChartboostInterface.chartBoost = ChartBoost.getSharedChartBoost();
				ChartboostInterface.chartBoost.setDelegate(new ChartboostInterface.ChartBoostDelegate());
				ChartboostInterface.chartBoost.setContext(UnityPlayer.currentActivity);
				ChartboostInterface.chartBoost.setAppId(publisherId);
				ChartboostInterface.chartBoost.setAppSignature(secret);
				ChartboostInterface.chartBoost.install();
			}
		});
	}

	/**
	 * Requests an interstitial from Chartboost, if one isn't already loading.  The interstitial has
	 * 5.5 seconds to finish loading after the load request.
	 */
	public static void loadInterstitial()
	{
		if (takeoverStatus != STATUS_LOADING) {
			takeoverStatus = STATUS_LOADING;
			// Each request gets a new Timer. The delegate cancels it when content arrives;
			// otherwise the task sets ERROR after TIMEOUT.
			takeoverTimer = new Timer();
			takeoverTimer.schedule(new TimerTask() {
				public void run() {
					Log.e("ChartboostInterface", "Interstitial request timed out");
					// Runs on the Timer thread, not the UI thread.
					takeoverStatus = STATUS_ERROR;
					takeoverTimer = null;
				}
			}, TIMEOUT);

			// Posted to the UI thread. chartBoost must already be set by initialize's runnable.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() { public void run() { chartBoost.loadInterstitial(); } });
		}
	}

	/**
	 * Requests a MoreApps screen from Chartboost, if one isn't already loading.  The screen has
	 * 5.5 seconds to finish loading after the load request.
	 */
	public static void loadMoreApps()
	{
		if (takeoverStatus != STATUS_LOADING) {
			takeoverStatus = STATUS_LOADING;
			takeoverTimer = new Timer();
			takeoverTimer.schedule(new TimerTask() {
				public void run() {
					Log.e("ChartboostInterface", "MoreApps request timed out");
					takeoverStatus = STATUS_ERROR;
					takeoverTimer = null;
				}
			}, TIMEOUT);

			UnityPlayer.currentActivity.runOnUiThread(new Runnable() { public void run() { chartBoost.loadMoreApps(); } });
		}
	}

	/**
	 * Marks the previously-loaded takeover as closed, if one exists.
	 */
	public static void showTakeover()
	{
		if (adView != null) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() { public void run() { takeoverStatus = STATUS_CLOSED; } });
		}
	}

	/**
	 * Returns the status of the current ad request.  The
	 * values documented as "STATUS_<ABC>" are possible return
	 * values of this function.
	 */
	public static int getStatus()
	{
		return takeoverStatus;
	}

	/**
	 * Handles callbacks from the ChartBoost API, so that we can appropriately respond
	 * to different states.
	 */
	static class ChartBoostDelegate extends ChartBoostDelegateBase {
		public boolean shouldRequestInterstitial() {
			return true;
		}
		public boolean shouldDisplayInterstitial(View view) {
			// Read into a local first, because the timeout task may clear takeoverTimer
			// concurrently.
			Timer timer = takeoverTimer;
			if (timer != null) {
				timer.cancel();
			}
			takeoverTimer = null;
			takeoverStatus = STATUS_DONE;
			// The delivered view is kept so showTakeover can tell that a takeover was loaded.
			adView = view;
			return true;
		}
		public boolean shouldDisplayMoreApps(View view) {
			Timer timer = takeoverTimer;
			if (timer != null) {
				timer.cancel();
			}
			takeoverTimer = null;
			takeoverStatus = STATUS_DONE;
			adView = view;
			return true;
		}
		public void didDismissInterstitial(View view) {
			// Every dismiss and close callback maps to CLOSED, which lets a new load start.
			takeoverStatus = STATUS_CLOSED;
		}
		public void didDismissMoreApps(View view) {
			takeoverStatus = STATUS_CLOSED;
		}
		public void didCloseInterstitial(View view) {
			takeoverStatus = STATUS_CLOSED;
		}
		public void didCloseMoreApps(View view) {
			takeoverStatus = STATUS_CLOSED;
		}
	}
}
