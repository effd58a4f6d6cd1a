package com.quavano.galnofen.unity;

import android.util.Log;

import com.flurry.android.AppCircleCallback;
import com.flurry.android.CallbackEvent;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry calls that use the activity are posted to the UI thread. logEvent instead calls
 * FlurryAgent on the caller's thread.
 */
public class FlurryInterface {
	private static String apiKey;

	/**
	 * Initializes flurry with the given API key and application version.  Must be called
	 * before any other calls into Flurry.
	 */
	public static void initialize(final String key, final String versionName) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i("FlurryInterface", "Initializing flurry...");

            	FlurryAgent.setCatalogIntentName("com.quavano.galnofen.intent.flurry");
            	FlurryAgent.setVersionName(versionName);
            	FlurryAgent.setReportLocation(false);
            	FlurryAgent.setLogEnabled(true);
            	FlurryAgent.enableAppCircle();
            	FlurryAgent.getAppCircle().setAppCircleCallback(new AppCircleHandler());
			}
		});
    	// Stored on the calling thread, possibly before the posted setup runs. beginSession reads
    	// it later on the UI thread.
    	apiKey = key;
	}

	/**
	 * Begins a Flurry session with the API key given to initialize.
	 */
	public static void beginSession() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i("FlurryInterface", "Beginning flurry session with API Key: " + apiKey);
				// Pairs with onEndSession in endSession.
				FlurryAgent.onStartSession(UnityPlayer.currentActivity, apiKey);
			}
		});
	}

	/**
	 * Ends the current Flurry session.
	 */
	public static void endSession() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i("FlurryInterface", "Beginning flurry session with API Key: " + apiKey);
				FlurryAgent.onEndSession(UnityPlayer.currentActivity);
			}
		});
	}

	/**
	 * Opens the Flurry AppCircle catalog for the given hook.
	 */
	public static void loadInterstitial(final String name) {
		Log.i("FlurryInterface", "loadInterstitial");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i("FlurryInterface", "Opening flurry catalog");
				FlurryAgent.getAppCircle().openCatalog(UnityPlayer.currentActivity, name);
			}
		});
	}

	/**
	 * Logs a Flurry event.  The params are given as key=value;key=value...
	 */
	public static void logEvent(String name, String params, boolean timed, boolean endEvent) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Example: "level=3;mode=easy" gives {level="3", mode="easy"}.
		String[] entries = params.split(";");
		for (String entry: entries) {
			String[] pair = entry.split("=");
			// Entries without "=" are skipped. For "a=b=c" only "b" is kept as the value.
			if (pair.length > 1) {
				map.put(pair[0], pair[1]);
			}
		}

		// A timed event starts with logEvent(..., true) and ends when endEvent is set. The params
		// are not sent on end.
		if (timed) {
			if (endEvent) {
				FlurryAgent.endTimedEvent(name);
			} else {
				FlurryAgent.logEvent(name, map, true);
			}
		} else {
			FlurryAgent.logEvent(name, map, false);
		}
	}

	/**
	 * Handles events sent by the Flurry AppCircle.
	 */
	static class AppCircleHandler implements AppCircleCallback {
		public void onAdsUpdated(CallbackEvent event) {
			Log.i("FlurryInterface", "Ads updated: " + event.getMessage());
		}

		public void onMarketAppLaunchError(CallbackEvent event) {
			Log.e("FlurryInterface", "Error showing market: " + event.getMessage());
		}
	}
}
