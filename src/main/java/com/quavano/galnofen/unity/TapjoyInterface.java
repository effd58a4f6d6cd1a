/*
 * Lets Unity drive Tapjoy through static calls that start work and polled getters that report
 * progress. Each load (takeover, banner ads, points) sets its status field to 0, and the Tapjoy
 * callbacks later set it to 1 on success or 2 on failure. Unity reads results by polling
 * getTakeoverStatus, getAdStatus or getPointsStatus. A takeover must be loaded with loadTakeover
 * before showTakeover has anything to show. Points must be fetched with getPoints before
 * queryPoints returns a real total.
 */
package com.quavano.galnofen.unity;

import android.util.Log;

import com.quavano.galnofen.interfaces.BannerAdsDelegate;
import com.quavano.galnofen.interfaces.BannerAdsPlugin;
import com.quavano.galnofen.interfaces.TakeoverDelegate;
import com.quavano.galnofen.plugins.Tapjoy;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

/**
 * Interface for Tapjoy. Provides a mechanisms for Unity to display offers.
 *
 */
public class TapjoyInterface {
	/**
	 * Status codes returned to Unity: 0 while a request is pending or none has been made, 1 on
	 * success, 2 on failure.
	 */
	static int TJC_STATUS_UPDATING = 0;
	static int TJC_STATUS_DONE = 1;
	static int TJC_STATUS_ERROR = 2;
	/**
	 * All statuses start at 0, so a getter reports 0 until its first callback arrives.
	 */
	static int takeoverStatus = TJC_STATUS_UPDATING;
	private static int pointStatus = TJC_STATUS_UPDATING;
	private static int adStatus = TJC_STATUS_UPDATING;
	private static int points = 0;
	/**
	 * Set by loadTakeover and consumed by showTakeover; null means there is nothing to show.
	 */
	private static String takeoverZone;

	
	public static void initialize(String id, String secret) {
		Tapjoy.initTapjoy(UnityPlayer.currentActivity, id, secret);
	}
	
	public static void reconfigure(String id, String secret) {
		initialize(id, secret);
	}
	
	public static void showTakeover() {
		// With no earlier loadTakeover, or after a show has already consumed the zone, this call
		// does nothing.
		if (takeoverZone != null) {
			// Only the zone "offers" opens the offer wall; any other zone shows the featured
			// full-screen ad.
			if (takeoverZone.equals("offers")) {
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
			} else {
				TapjoyConnect.getTapjoyConnectInstance().showFeaturedAppFullScreenAd();
			}
			// Cleared so that a second showTakeover without a new load does nothing.
			takeoverZone = null;
		}
	}
	
	public static void completeAction(final String name) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				TapjoyConnect.getTapjoyConnectInstance().actionComplete(name);
			}
		});
	}
	
	public static int getTakeoverStatus() {
		return takeoverStatus;
	}
	
	public static int getPointsStatus() {
		return pointStatus;
	}
	
	public static int getAdStatus() {
		return adStatus;
	}
	
	public static void loadTakeover(final String zone) {
		takeoverStatus = TJC_STATUS_UPDATING;
		// The zone is stored before the load finishes, so showTakeover can act even while
		// takeoverStatus is still 0.
		takeoverZone = zone;
		class RunMe implements Runnable {
			public void run() {
				Tapjoy.loadTapjoyTakeover(zone, new TakeoverDelegate() {
					
					@Override
					public boolean takeoverLoadCompleted(Map<String, Object> parameters) {
						takeoverStatus = TJC_STATUS_DONE;
						return false;
					}
					
					@Override
					public void takeoverFinished(Map<String, Object> parameters) {
						// After a finished takeover the status drops back to 0, so a following
						// show needs a new load.
						takeoverStatus = TJC_STATUS_UPDATING;
					}
					
					@Override
					public void takeoverLoadFailed() {
						takeoverStatus = TJC_STATUS_ERROR;
					}
				});
			}
		}
		UnityPlayer.currentActivity.runOnUiThread(new RunMe());
	}
	
	public static void loadAds(int position) {
		adStatus = TJC_STATUS_UPDATING;
		class Callback implements BannerAdsDelegate {

			@Override
			public void receivedAds() {
				adStatus = TJC_STATUS_DONE;
			}

			@Override
			public void failedAds() {
				adStatus = TJC_STATUS_ERROR;
			}
			
		}
		// Position 0 places the banner at the top; any other value, for example 1, places it at
		// the bottom.
		Tapjoy.loadTapjoyAds(position == 0 ? BannerAdsPlugin.BannerAdsOrientation.GALNOFEN_BANNER_ADS_ORIENTATION_TOP : BannerAdsPlugin.BannerAdsOrientation.GALNOFEN_BANNER_ADS_ORIENTATION_BOTTOM,
				new Callback(), UnityPlayer.currentActivity);
	}
	
	public static void closeAds() {
		Tapjoy.closeTapjoyAds(UnityPlayer.currentActivity);
	}
	
	public static int queryPoints() {
		// Returns the total stored by the last successful getPoints callback. It stays 0 until
		// then and keeps its old value after a failure.
		return points;
	}
	
	public static void getPoints() {
		pointStatus = TJC_STATUS_UPDATING;
				
		class SpendPointNotifier implements TapjoySpendPointsNotifier {

			@Override
			public void getSpendPointsResponse(String currencyName, int pointTotal) {
				Log.i("TapjoyInterface", "Got points: " + pointTotal);
				// The value is replaced, not added to: it is the total Tapjoy reports.
				TapjoyInterface.points = pointTotal;
				TapjoyInterface.pointStatus = TJC_STATUS_DONE;
			}

			@Override
			public void getSpendPointsResponseFailed(String errorMessage) {
				Log.i("TapjoyInterface", "Point request failed");
				TapjoyInterface.pointStatus = TJC_STATUS_ERROR;
			}
			
		}
		Tapjoy.requestAndSpendTapjoyPoints(new SpendPointNotifier());
	}
}
