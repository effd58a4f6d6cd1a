/*
 * Stand-in for the Flurry SDK (com.flurry.android): AppCircle, Flurry's app catalog. Opening the
 * catalog starts the activity registered under the catalog intent name; when none is there, the
 * callback hears of the launch error.
 */
package com.flurry.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class AppCircle {

	private AppCircleCallback callback;

	public void setAppCircleCallback(AppCircleCallback callback) {
		this.callback = callback;
	}

	public void openCatalog(Context context, String hook) {
		String error = null;
		if (!FlurryAgent.appCircleEnabled || FlurryAgent.catalogIntentName == null) {
			error = "AppCircle is not enabled";
		} else {
			Intent intent = new Intent(FlurryAgent.catalogIntentName).putExtra("hook", hook);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				error = e.toString();
			}
		}
		if (error != null && callback != null) {
			callback.onMarketAppLaunchError(new CallbackEvent(error));
		}
	}
}
