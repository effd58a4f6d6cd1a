/*
 * Shows a MoPub banner over the current activity and removes it on request. displayMoPub runs on
 * the UI thread: it creates a full-screen RelativeLayout holder in the static adView field and
 * starts loading an ad. Only when the ad loads is it placed in the holder and the holder added to
 * the activity. closeMopub, also on the UI thread, detaches the holder and clears the field so the
 * next load starts fresh. initialize supplies the ad unit id that loadAds uses.
 */
package com.quavano.galnofen.plugins;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubView;
import com.quavano.galnofen.Manager;
import com.quavano.galnofen.interfaces.BannerAdsDelegate;
import com.quavano.galnofen.interfaces.BannerAdsPlugin;
import com.quavano.galnofen.interfaces.Plugin;
import com.quavano.galnofen.interfaces.VariableProvider;

public class Mopub implements Plugin, BannerAdsPlugin {

	private String appId;

	/**
	 * Static, so one banner slot is shared by all instances; it is set as soon as a load starts,
	 * not only once the ad is shown.
	 */
	static RelativeLayout adView; //current ad being displayed (if not null)

	public static void closeMopub(Activity context) {
		class RunMe implements Runnable {

			@Override
			public void run() {
				if (adView != null) {
					ViewManager view = (ViewManager)adView.getParent();

					if (view != null)
						view.removeView(adView);
					adView = null;
				}
			}

		}
		context.runOnUiThread(new RunMe());
	}

	@Override
	public void closeAds() {
		closeMopub(Manager.getContext());
	}

	@Override
	public void initialize(VariableProvider data) {
		appId = data.get("appId").toString();
	}

	@Override
	public void reconfigure(VariableProvider data) {}

	public static boolean displayMoPub(final String appId, final BannerAdsOrientation orientation, final BannerAdsDelegate delegate, final Activity context) {
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only one banner at a time. While adView is set, further calls load nothing; once it
				// is shown the delegate is told it is there.
				if (adView == null) {

					adView = new RelativeLayout(context);

					final MoPubView ad = new MoPubView(context);
					ad.setOnAdLoadedListener(new MoPubView.OnAdLoadedListener() {
						@Override
						public void OnAdLoaded(MoPubView view)
						{
							// Skips placing the ad if closeMopub cleared the holder while the ad
							// was loading.
							if (adView != null) {
								// The banner spans the full width at 50 pixels high, at the top
								// unless bottom orientation is requested.
								RelativeLayout.LayoutParams adparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 50);
								if (orientation == BannerAdsOrientation.GALNOFEN_BANNER_ADS_ORIENTATION_BOTTOM)
									adparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								adView.addView(ad, adparams);
								ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
								context.addContentView(adView, viewParams);
								delegate.receivedAds();
							}
						}
					});
					ad.setOnAdFailedListener(new MoPubView.OnAdFailedListener() {
						@Override
						public void OnAdFailed(MoPubView view) {
							// Clearing the slot lets a later call start a fresh load.
							adView = null;
							delegate.failedAds();
						}

					});
					ad.setAdUnitId(appId);
					ad.loadAd();
				} else if (adView.getParent() != null) {
					delegate.receivedAds();
				}
			}

		});
		// Returns before the UI-thread work runs, so results reach the caller only through the
		// delegate.
		return true;
	}

	@Override
	public void loadAds(BannerAdOptions options,BannerAdsDelegate del) {
		if (!displayMoPub(appId, options.orientation,del, Manager.getContext())) {
			del.failedAds();
		}
	}

}
