/*
 * Stand-in for the Flurry SDK (com.flurry.android.FlurryAgent): an analytics agent that writes each
 * session and event to the log under the tag "FlurryAgent", as a report would carry them.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static final AppCircle appCircle = new AppCircle();
	static String catalogIntentName;
	static boolean appCircleEnabled;
	private static String versionName;
	private static String apiKey;

	public static void setVersionName(String name) {
		versionName = name;
	}

	/**
	 * This stub ignores the flag and never puts a location into a report, while Flurry's own call
	 * decides whether the device's location is sent.
	 */
	public static void setReportLocation(boolean report) {
	}

	public static void setLogEnabled(boolean enabled) {
	}

	public static void setCatalogIntentName(String name) {
		catalogIntentName = name;
	}

	public static void enableAppCircle() {
		appCircleEnabled = true;
	}

	public static AppCircle getAppCircle() {
		return appCircle;
	}

	public static void onStartSession(Context context, String key) {
		apiKey = key;
		report("session start " + key + " version " + versionName);
	}

	public static void onEndSession(Context context) {
		report("session end " + apiKey);
		apiKey = null;
	}

	public static void logEvent(String name, Map<String, ?> parameters, boolean timed) {
		report((timed ? "timed event " : "event ") + name + " " + parameters);
	}

	public static void endTimedEvent(String name) {
		report("end timed event " + name);
	}

	private static void report(String line) {
		Log.i(TAG, line);
	}
}
