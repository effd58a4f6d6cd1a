/*
 * Stand-in for the Wasabi rating SDK (com.hookedmediagroup.wasabi.WasabiApi): whether the app may ask
 * the user for a rating. It is enabled on a network, and the user's rating is kept in the app's
 * preferences.
 */
package com.hookedmediagroup.wasabi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import stubads.AdScreen;

public class WasabiApi {

	private static Activity activity;

	public static void init(Activity activity) {
		WasabiApi.activity = activity;
	}

	public static boolean isInitialized() {
		return activity != null;
	}

	public static boolean hasRated() {
		return preferences().getBoolean("rated", false);
	}

	public static boolean isEnabled() {
		return AdScreen.online(activity);
	}

	static void rated() {
		preferences().edit().putBoolean("rated", true).apply();
	}

	private static SharedPreferences preferences() {
		return activity.getSharedPreferences("wasabi", Context.MODE_PRIVATE);
	}
}
