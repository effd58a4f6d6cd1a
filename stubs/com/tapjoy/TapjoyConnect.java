/*
 * Stand-in for the Tapjoy SDK (com.tapjoy.TapjoyConnect): the connection to Tapjoy. It keeps the
 * user's points balance, which a spend lowers and only a test's earnTapPoints raises; a spend's
 * answer gives the balance left, as Tapjoy's does. Replies come on the main thread and need a
 * network; the offer wall and featured app are full-screen views that the user closes.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import stubads.AdScreen;

public class TapjoyConnect {

	/**
	 * This stub always uses this fixed name, while Tapjoy reports the currency name set up for the
	 * app on its side.
	 */
	private static final String CURRENCY = "points";
	private static TapjoyConnect instance;

	private Context context;
	private String appId;
	private int balance;
	private TapjoyFeaturedAppObject featuredApp;

	/**
	 * This stub drops the secret key, while Tapjoy's own connect call needs it to talk to its
	 * servers.
	 */
	public static synchronized void requestTapjoyConnect(Context context, String appId, String secretKey) {
		if (instance == null) {
			instance = new TapjoyConnect();
		}
		instance.context = context;
		instance.appId = appId;
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	/** Earned points reach this stand-in's balance, so they are read from there and never sent here. */
	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
	}

	/** Test hook: the user earns points (as by an offer completed on Tapjoy's side). Only tests call it. */
	public synchronized void earnTapPoints(int amount) {
		balance += amount;
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		AdScreen.post(new Runnable() {
			public void run() {
				if (AdScreen.online(context)) {
					notifier.getUpdatePoints(CURRENCY, balance());
				} else {
					notifier.getUpdatePointsFailed("No network");
				}
			}
		});
	}

	public void spendTapPoints(final int amount, final TapjoySpendPointsNotifier notifier) {
		AdScreen.post(new Runnable() {
			public void run() {
				if (!AdScreen.online(context)) {
					notifier.getSpendPointsResponseFailed("No network");
				} else if (!spend(amount)) {
					notifier.getSpendPointsResponseFailed("Balance too low");
				} else {
					notifier.getSpendPointsResponse(CURRENCY, balance());
				}
			}
		});
	}

	private synchronized int balance() {
		return balance;
	}

	private synchronized boolean spend(int amount) {
		if (amount < 0 || amount > balance) {
			return false;
		}
		balance -= amount;
		return true;
	}

	public void actionComplete(String action) {
		Log.i("TapjoyConnect", "Action complete for " + appId + ": " + action);
	}

	public void showOffers() {
		show("Tapjoy offers for " + appId);
	}

	private void show(final String text) {
		AdScreen.post(new Runnable() {
			public void run() {
				AdScreen.open((Activity) context, AdScreen.screen((Activity) context, text, new String[] { "Close" }, new Runnable[] { null }));
			}
		});
	}

	public void getFeaturedApp(final TapjoyFeaturedAppNotifier notifier) {
		AdScreen.post(new Runnable() {
			public void run() {
				if (AdScreen.online(context)) {
					featuredApp = new TapjoyFeaturedAppObject("Featured app for " + appId);
					notifier.getFeaturedAppResponse(featuredApp);
				} else {
					notifier.getFeaturedAppResponseFailed("No network");
				}
			}
		});
	}

	public void showFeaturedAppFullScreenAd() {
		if (featuredApp != null) {
			show(featuredApp.name);
			featuredApp = null;
		}
	}

	public void getDisplayAd(final TapjoyDisplayAdNotifier notifier) {
		AdScreen.post(new Runnable() {
			public void run() {
				if (AdScreen.online(context)) {
					TextView ad = new TextView(context);
					AdScreen.banner(ad, "Tapjoy " + appId);
					notifier.getDisplayAdResponse(ad);
				} else {
					notifier.getDisplayAdResponseFailed("No network");
				}
			}
		});
	}
}
