/*
 * Offers a rating prompt to Unity. initialize sets up WasabiApi on the UI thread. isReady reports
 * whether a prompt may be shown now, and show adds a full-screen rating popup. Callers check
 * isReady before calling show.
 */
package com.quavano.galnofen.unity;

import android.util.Log;
import android.view.ViewGroup;

import com.hookedmediagroup.wasabi.PopupRatingView;
import com.hookedmediagroup.wasabi.WasabiApi;
import com.unity3d.player.UnityPlayer;

public class WasabiInterface {
	/**
	 * Initializes Wasabi.
	 */
	public static void initialize() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i("WasabiInterface", "Initializing...");
				WasabiApi.init(UnityPlayer.currentActivity);
			}
		});
	}
	
	/**
	 * Determines if wasabi is ready to show a rating screen
	 * @return Can we show a rating screen now?
	 */
	public static boolean isReady() {
		// The checks run in order: initialized, not yet rated, enabled. The first one that fails
		// is logged and the method returns false.
		if (!WasabiApi.isInitialized()) {
			Log.i("WasabiInterface", "Not initialized yet...");
		} else if (WasabiApi.hasRated()){
			Log.i("WasabiInterface", "User has already rated");
		} else if (!WasabiApi.isEnabled()){
			Log.i("WasabiInterface", "Wasabi is not enabled");
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * Shows the rating view for Wasabi
	 */
	public static void show() {
		Log.i("WasabiInterface", "Showing rating view");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				final PopupRatingView view = new PopupRatingView(UnityPlayer.currentActivity);
				// Each call adds a new popup view over the activity's content, filling the screen.
				UnityPlayer.currentActivity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				view.show(true);
			}
		});
	}
}
