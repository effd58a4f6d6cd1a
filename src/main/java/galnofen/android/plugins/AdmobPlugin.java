/*
 * Shows AdMob banners for the AdPlugin contract. loadAd reads the unit id from this plugin's
 * envars, then builds the view on the UI thread and leaves the outcome to the ad's own listener.
 * Only one banner is tracked at a time, in googleAd, adView and shownListener; these are filled on
 * success and cleared by closeAd. A failed load leaves the current banner in place.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import galnofen.android.core.banner.BannerSize;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.Listeners.AdListener;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.interfaces.AdPlugin;
import galnofen.android.util.Logger;

/**
 * AdMob banners, with the ad unit id from envars admob.appId. The banner joins the activity once an
 * ad arrives; a new banner takes the place of the one showing, which is reported closed.
 */
@Plugin(version="1.0")
public class AdmobPlugin extends BasePlugin implements AdPlugin {
	private static Logger log = new Logger(AdmobPlugin.class);

	private AdView googleAd;
	private RelativeLayout adView;
	private AdListener shownListener;

	@Override
	public void init() {
	}

	@Override
	public void loadAd(final AdListener listener, final BannerSize size, String zone, final Activity activity) {
		// Read before switching to the UI thread; null when the envars lack appId.
		final String appId = getEnvars().optString("appId", null);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final RelativeLayout layout = new RelativeLayout(activity);
				// Only Size720x120 maps to the leaderboard size; every other BannerSize gets the
				// standard banner.
				final AdView ad = new AdView(activity, size == BannerSize.Size720x120 ? AdSize.IAB_LEADERBOARD : AdSize.BANNER, appId);
				layout.addView(ad, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				ad.setAdListener(new com.google.ads.AdListener() {

					@Override
					public void onReceiveAd(Ad source) {
						// The old banner is closed first, so its listener hears onBannerClosed
						// before the new listener hears onBannerLoaded.
						closeAd();
						googleAd = ad;
						adView = layout;
						shownListener = listener;
						activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
						listener.onBannerLoaded(layout);
					}

					@Override
					public void onFailedToReceiveAd(Ad source, AdRequest.ErrorCode error) {
						// Only the failed view is destroyed; the banner already shown stays.
						ad.destroy();
						log.d("admob failed: %s", error);
						listener.onBannerFailed(String.valueOf(error));
					}

					@Override
					public void onPresentScreen(Ad source) {
					}

					@Override
					public void onDismissScreen(Ad source) {
					}

					@Override
					public void onLeaveApplication(Ad source) {
					}
				});
				ad.loadAd(new AdRequest());
			}
		});
	}

	/**
	 * Takes the banner showing off its activity and tells its listener.
	 */
	private void closeAd() {
		if (adView != null) {
			googleAd.destroy();
			ViewManager parent = (ViewManager) adView.getParent();
			if (parent != null) {
				parent.removeView(adView);
			}
			// The fields are cleared before the listener runs, so a loadAd started from
			// onBannerClosed finds no banner left to close.
			View closed = adView;
			googleAd = null;
			adView = null;
			shownListener.onBannerClosed(closed);
		}
	}
}
