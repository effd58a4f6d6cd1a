/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk.ChartBoost): the shared client. Once install()
 * has run with an app id and signature, a load on a network gives a full-screen interstitial or
 * more-apps page that the delegate may show and the user closes; otherwise the delegate is told
 * the load failed.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import stubads.AdScreen;

public class ChartBoost {

	private static ChartBoost shared;

	private ChartBoostDelegateBase delegate = new ChartBoostDelegateBase();
	private Context context;
	private String appId;
	private String appSignature;
	private boolean installed;

	public static synchronized ChartBoost getSharedChartBoost() {
		if (shared == null) {
			shared = new ChartBoost();
		}
		return shared;
	}

	public void setDelegate(ChartBoostDelegateBase delegate) {
		this.delegate = delegate;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppSignature(String appSignature) {
		this.appSignature = appSignature;
	}

	public void install() {
		// Only checks that a context, app id and signature are set, and contacts no Chartboost
		// server, so any non-empty id and signature pass.
		installed = context != null && appId != null && appId.length() > 0 && appSignature != null && appSignature.length() > 0;
	}

	public void loadInterstitial() {
		load(false);
	}

	public void loadMoreApps() {
		load(true);
	}

	private void load(final boolean moreApps) {
		final ChartBoostDelegateBase to = delegate;
		if (!installed || !(context instanceof Activity) || !AdScreen.online(context)) {
			AdScreen.post(new Runnable() {
				public void run() {
					if (moreApps) {
						to.didFailToLoadMoreApps();
					} else {
						to.didFailToLoadInterstitial();
					}
				}
			});
			return;
		}
		if (!moreApps && !delegate.shouldRequestInterstitial()) {
			return;
		}
		final Activity activity = (Activity) context;
		AdScreen.post(new Runnable() {
			public void run() {
				final View[] ad = new View[1];
				// A local screen with one Close button that calls only didClose. The SDK also
				// calls didDismissInterstitial when an interstitial goes away, which this never
				// does.
				ad[0] = AdScreen.screen(activity, moreApps ? "Chartboost more apps" : "Chartboost interstitial",
						new String[] { "Close" }, new Runnable[] { new Runnable() {
							public void run() {
								if (moreApps) {
									to.didCloseMoreApps(ad[0]);
								} else {
									to.didCloseInterstitial(ad[0]);
								}
							}
						} });
				if (moreApps ? to.shouldDisplayMoreApps(ad[0]) : to.shouldDisplayInterstitial(ad[0])) {
					AdScreen.open(activity, ad[0]);
				}
			}
		});
	}
}
