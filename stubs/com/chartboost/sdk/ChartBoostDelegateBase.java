/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): the callbacks of an app's ChartBoost
 * delegate, which by default lets every ad be requested and shown.
 */
package com.chartboost.sdk;

import android.view.View;

public class ChartBoostDelegateBase {

	public boolean shouldRequestInterstitial() {
		return true;
	}

	public boolean shouldDisplayInterstitial(View view) {
		return true;
	}

	public boolean shouldDisplayMoreApps(View view) {
		return true;
	}

	public void didDismissInterstitial(View view) {
	}

	public void didCloseInterstitial(View view) {
	}

	public void didCloseMoreApps(View view) {
	}

	public void didFailToLoadInterstitial() {
	}

	public void didFailToLoadMoreApps() {
	}
}
