/*
 * Lets Unity use a W3i publisher for currency and offer takeovers. initialize builds the publisher
 * on the UI thread and must run before getPoints or displayTakeover, which call it. getPoints
 * redeems currency and adds the balances to totalCurrency, which queryPoints returns and then
 * resets. A 5-second timer marks the request as failed if no answer comes. loadOffers and
 * loadFeatured only record which takeover displayTakeover will show. Status codes are 1 loading, 2
 * done, 3 error and 4 closed.
 */
package com.quavano.galnofen.unity;

import com.unity3d.player.UnityPlayer;
import com.w3i.offerwall.ApplicationInputs;
import com.w3i.offerwall.W3iCurrencyListener;
import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.business.Balance;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class W3iInterface {
	private static final int STATUS_LOADING = 1;
	private static final int STATUS_DONE = 2;
	private static final int STATUS_ERROR = 3;
	private static final int STATUS_CLOSED = 4;
	private static final int TAKEOVER_OFFERS = 1;
	private static final int TAKEOVER_FEATURED = 2;
	private static W3iPublisher publisher;
	static int totalCurrency = 0;
	static int pointStatus = STATUS_DONE;
	private static int pendingTakeover = 0;
	private static int takeoverStatus = STATUS_DONE;
	
	public static void initialize(final String name, final String advertiserId, final String appId) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				ApplicationInputs inputs = new ApplicationInputs();
				inputs.setApplicationName(name);
				// appId must be decimal integer text; otherwise parseInt throws inside this
				// UI-thread task.
				inputs.setAppId(Integer.parseInt(appId));
				inputs.setPublisherUserId(advertiserId);
				inputs.setPackageName(UnityPlayer.currentActivity.getPackageName());

				publisher = new W3iPublisher(UnityPlayer.currentActivity, inputs);
				publisher.enableLogging(true);
			}
		});
	}
	
	public static void getPoints() {
		// While a request is in flight, further calls do nothing, so only one redeem runs at a
		// time.
		if (pointStatus != STATUS_LOADING) {
			Runnable flagError = new Runnable() {
				public void run() {
					// The status becomes an error only if it is still loading, so a redeem that
					// already finished keeps its result.
					if (pointStatus == STATUS_LOADING) {
						pointStatus = STATUS_ERROR;
					}
				}
			};
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// Cancelling ends the Timer's background thread after this single run.
					timer.cancel();
					UnityPlayer.currentActivity.runOnUiThread(flagError);
				}
			}, 5000);
			pointStatus = STATUS_LOADING;
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@SuppressWarnings("deprecation")
				public void run() {
					publisher.redeemCurrency(UnityPlayer.currentActivity, new W3iCurrencyListener() {
						public void onRedeem(List<Balance> balances) {
							// The timeout is stopped once any answer arrives.
							timer.cancel();
							if (balances != null) {
								int total = 0;
								for (Balance b : balances) {
									// Each amount is parsed as a base-10 int, and text that is not
									// a number throws. For example, balances "5" and "12" add 17.
									int amount = Integer.parseInt(b.getAmount(), 10);
									total += amount;
								}
								// Under the lock that queryPoints takes on the game thread.
								synchronized (W3iInterface.class) {
									totalCurrency += total;
								}
								pointStatus = STATUS_DONE;
							} else {
								// A null list counts as a failure and adds nothing to the total.
								pointStatus = STATUS_ERROR;
							}
						}
					});
				}
			});
		}
	}
	
	public static void loadOffers() {
		pendingTakeover = TAKEOVER_OFFERS;
		// The status is set to done at once, because nothing is fetched here.
		takeoverStatus = STATUS_DONE;
	}
	
	public static void loadFeatured() {
		pendingTakeover = TAKEOVER_FEATURED;
		takeoverStatus = STATUS_DONE;
	}
	
	public static synchronized int queryPoints() {
		// Reads and resets the total under the class lock. For example, after redeems that add 17
		// and then 3, the first call returns 20 and the next returns 0.
		int points = totalCurrency;
		totalCurrency = 0;
		return points;
	}
	
	public static void displayTakeover() {
		// With nothing loaded (0), nothing is shown, but the status still becomes closed.
		if (pendingTakeover == TAKEOVER_OFFERS) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					publisher.showOfferWall();
				}
			});
		} else if (pendingTakeover == TAKEOVER_FEATURED) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					publisher.showFeaturedOffer(UnityPlayer.currentActivity);
				}
			});
		}
		// The status is set to closed as soon as the show is posted. pendingTakeover is kept, so a
		// later call shows the same takeover again.
		takeoverStatus = STATUS_CLOSED;
	}
	
	public static int getPointStatus() {
		return pointStatus;
	}
	
	public static int getTakeoverStatus() {
		return takeoverStatus;
	}
}
