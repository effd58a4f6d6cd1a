/*
 * Connects the app's plugin interfaces to the Tapjoy SDK for three jobs: turning the user's Tapjoy
 * point balance into credit messages, showing a featured-app or offer-wall takeover, and placing a
 * banner ad. initTapjoy must run first, because every other path reaches the SDK through
 * TapjoyConnect.getTapjoyConnectInstance(). Points flow from requestMessages through
 * requestAndSpendTapjoyPoints, which reads the balance, spends it, and reports it back as one
 * credit message. The static fields are shared by all instances: adView holds the one live banner,
 * and earnedPoints gathers points the SDK pushes, guarded by pointMutex.
 */
package com.quavano.galnofen.plugins;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import com.quavano.galnofen.Manager;
import com.quavano.galnofen.interfaces.BannerAdsDelegate;
import com.quavano.galnofen.interfaces.BannerAdsPlugin;
import com.quavano.galnofen.interfaces.Message;
import com.quavano.galnofen.interfaces.MessagePlugin;
import com.quavano.galnofen.interfaces.MessageRequest;
import com.quavano.galnofen.interfaces.Plugin;
import com.quavano.galnofen.interfaces.TakeoverDelegate;
import com.quavano.galnofen.interfaces.TakeoverPlugin;
import com.quavano.galnofen.interfaces.VariableProvider;
import com.quavano.galnofen.json.JSONObject;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import java.util.HashMap;
import java.util.Map;

public class Tapjoy implements Plugin, MessagePlugin, TakeoverPlugin, BannerAdsPlugin {
	
	/**
	 * The banner's wrapper layout, or null when none is shown; it is set and cleared only inside
	 * runnables posted to the UI thread.
	 */
	static RelativeLayout adView;
	/**
	 * Points pushed by the earned-points notifier since the last report; they are added to the
	 * next spend result and then reset to zero.
	 */
	static int earnedPoints = 0;
	static Object pointMutex = new Object();
	
	@Override
	public void initialize(VariableProvider data) 
	{
		String appId = data.get("appId").toString();
		String key = data.get("appSecret").toString();
		initTapjoy(Manager.getContext(), appId, key);
	}
	
	static public void initTapjoy(Context context, String appId, String key)
	{
		TapjoyConnect.requestTapjoyConnect(context, appId, key);
		// Pushed amounts are only accumulated here; they reach the app when the next
		// requestAndSpendTapjoyPoints call adds them to its result.
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(new TapjoyEarnedPointsNotifier() {
			public void earnedTapPoints(int amount) {
				Log.i("TapjoyInterface", "earnedTapPoints: " + amount);
				// The spend callbacks read and reset earnedPoints under this same lock, so an
				// amount added here is counted exactly once.
				synchronized(pointMutex)
				{
					earnedPoints += amount;
				}
			}
		});
	}

	@Override
	public void reconfigure(VariableProvider data) 
	{
		// Reconfiguring repeats the full connect and replaces the earned-points notifier;
		// earnedPoints keeps its value.
		initialize(data);
	}

    @Override
    public void loadTakeover(final String zone, final TakeoverDelegate callback) {
        loadTapjoyTakeover(zone, callback);
    }

    /**
     * Numbers credit messages within one instance, giving IDs such as TAPJOY_POINTS_0, then
     * TAPJOY_POINTS_1.
     */
    private int messageIdCount = 0;
    @Override
    public void markUnread(Message[] messages) {
		
	}

	@Override
	public void requestMessages(final MessageRequest inbox) {
		// Each path through requestAndSpendTapjoyPoints ends in one SpendPointNotifier method, and
		// both of them call completed, so this pending is matched once the SDK answers.
		inbox.pending(this);
		
		class SpendPointNotifier implements TapjoySpendPointsNotifier
		{
			public void getSpendPointsResponse(String currencyName, int pointTotal) {
				JSONObject data = new JSONObject();
				try {
					// A failed put is ignored; the message is still sent with whatever data holds.
					data.put("reason", "tapjoy point");
					data.put("credits", pointTotal);
				} catch (Exception e) {}
				String id = "TAPJOY_POINTS_" + messageIdCount++;
				// pointTotal is the combined spent and earned amount, so a zero balance with
				// nothing earned still appends a credit message worth 0.
				Message msg = new com.quavano.galnofen.Message(id, MessagePlugin.MessageTypes.GALNOFEN_MESSAGE_CREDIT, data, "tapjoy", pointTotal);
				inbox.append(msg);
				inbox.completed(Tapjoy.this);
			}

			public void getSpendPointsResponseFailed(String error) {
				Manager.logError(error);
				inbox.completed(Tapjoy.this);
			}
		}
		
		Tapjoy.requestAndSpendTapjoyPoints(new SpendPointNotifier());
	}
	

    static public void loadTapjoyTakeover(final String zone, TakeoverDelegate callback)
	{
		// The delegate is handed this map empty, both on load and on finish.
		final Map<String,Object> info = new HashMap<String,Object>();
        Log.i("loadTapjoyTakeover", "Loading takeover for zone: " + zone);
		// Every zone except "offers" asks for a featured app.
		if(!zone.equals("offers"))
		{
            Log.i("loadTapjoyTakeover", "Getting featured app");
			class FeaturedAppNotifier implements TapjoyFeaturedAppNotifier
			{
				@Override
				public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredAppObject)
				{
                    Log.i("loadTapjoyTakeover", "Loading takeover app response succeeded");
                    // The delegate's return value decides whether the ad is shown;
                    // takeoverFinished is called straight after the show call, in the same
                    // callback.
                    if(callback.takeoverLoadCompleted(info)){
						TapjoyConnect.getTapjoyConnectInstance().showFeaturedAppFullScreenAd();
						callback.takeoverFinished(info);
					}
				}
		
				@Override
				public void getFeaturedAppResponseFailed(String error)
				{
                    Log.e("loadTapjoyTakeover", "Loading takeover app response failed");
					if(callback != null){
                        callback.takeoverLoadFailed();
                    }
				}
				
			}
			TapjoyConnect.getTapjoyConnectInstance().getFeaturedApp(new FeaturedAppNotifier());
		} else {
			Log.i("loadTapjoyTakeover", "Showing offer wall");
			// The offer wall needs no load, so takeoverLoadCompleted is called at once.
			if(callback.takeoverLoadCompleted(info))
			{
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
				callback.takeoverFinished(info);
			}
		}
	}
	
	/**
	 * Reads the current balance, spends all of it, and reports the spent amount plus any pushed
	 * earned points to notifier.
	 */
	static public void requestAndSpendTapjoyPoints(final TapjoySpendPointsNotifier notifier)
	{
		class PointNotifier implements TapjoyNotifier
		{
			@Override
			public void getUpdatePoints(String currencyName, int pointTotal) {
				// Example: balance 30 and earnedPoints 5 spends 30 and reports 35, leaving
				// earnedPoints at 0.
				if(pointTotal > 0){
					TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal, new TapjoySpendPointsNotifier(){
	
						@Override
						public void getSpendPointsResponse(String currencyName,
								int balanceLeft) {
							int pts;
							synchronized(pointMutex)
							{
								// pointTotal is the balance read earlier, all of it spent; the response
								// gives the balance left.
								pts = pointTotal + earnedPoints;
								earnedPoints = 0;
							}
							notifier.getSpendPointsResponse(currencyName, pts);
						}
	
						@Override
						public void getSpendPointsResponseFailed(String error) {
							notifier.getSpendPointsResponseFailed(error);
						}
					});
				} else {
					// With nothing to spend, only the pushed points are reported; balance 0 and
					// earnedPoints 5 reports 5.
					int pts;
					synchronized(pointMutex)
					{
						pts = pointTotal + earnedPoints;
						earnedPoints = 0;
					}
					notifier.getSpendPointsResponse(currencyName, pts);
				}
			}

			@Override
			public void getUpdatePointsFailed(String error) {
				notifier.getSpendPointsResponseFailed(error);
			}
			
		}
		
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new PointNotifier());
	}
	
    /**
     * The view work runs through runOnUiThread, and the ad callback then builds the views; the
     * banner is 75 pixels tall and full width, at the top unless bottom orientation is asked for.
     */
    static public void loadTapjoyAds(final BannerAdsOrientation orientation, final BannerAdsDelegate del, final Activity context)
	{
		class RunMe implements Runnable {

			public void run() {
				TapjoyConnect.getTapjoyConnectInstance().getDisplayAd(new TapjoyDisplayAdNotifier() {
					public void getDisplayAdResponse(View ad) {
						// A second load while a banner is shown adds nothing; the delegate is told
						// the banner is there.
						if(adView == null){
							adView = new RelativeLayout(context);
							RelativeLayout.LayoutParams adparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 75);
							if(orientation == BannerAdsOrientation.GALNOFEN_BANNER_ADS_ORIENTATION_BOTTOM){
								adparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							}
							adView.addView(ad,adparams);
							// The wrapper fills the content area, so ALIGN_PARENT_BOTTOM puts the
							// banner at the screen's bottom edge.
							ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
							context.addContentView(adView,params);
						}
						del.receivedAds();
					}
					
					public void getDisplayAdResponseFailed(String error)
					{
						del.failedAds();
					}
				});
			}
			
		}
		context.runOnUiThread(new RunMe());
	}
	
    static public void closeTapjoyAds(final Activity context)
	{
		class RunMe implements Runnable {

			public void run() {
				
				if (adView != null){
                    ViewManager view = (ViewManager)adView.getParent();
                    if (view != null)
                    {
                        view.removeView(adView);
                    }
                    // Clearing the field lets the next load build a fresh wrapper.
                    adView = null;
				}
			}
			
		}
		context.runOnUiThread(new RunMe());
	}

	@Override
	public void loadAds(BannerAdOptions options, BannerAdsDelegate del) {
		// Manager.getContext() serves as the Activity that hosts the banner.
		loadTapjoyAds(options.orientation, del, Manager.getContext());
	}

	@Override
	public void closeAds() {
		closeTapjoyAds(Manager.getContext());
	}
}
