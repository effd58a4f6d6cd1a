/*
 * Stand-in for the Flurry SDK (com.flurry.android): the app's AppCircle callbacks.
 */
package com.flurry.android;

public interface AppCircleCallback {

	void onAdsUpdated(CallbackEvent event);

	void onMarketAppLaunchError(CallbackEvent event);
}
