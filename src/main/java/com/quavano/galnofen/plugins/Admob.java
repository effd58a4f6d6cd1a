/*
 * Shows an AdMob banner in a RelativeLayout container added over the activity content. The banner
 * view and container are static, so every instance shares one banner: displayAdMob builds it only
 * when none exists, and closeAdMob destroys and detaches it, both doing their work on the UI
 * thread. loadAds keeps at most one load outstanding per instance through pending, which a
 * wrapping delegate clears before forwarding the outcome.
 */
package com.quavano.galnofen.plugins;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.quavano.galnofen.Manager;
import com.quavano.galnofen.interfaces.BannerAdsDelegate;
import com.quavano.galnofen.interfaces.BannerAdsPlugin;
import com.quavano.galnofen.interfaces.Plugin;
import com.quavano.galnofen.interfaces.VariableProvider;

public class Admob implements Plugin, BannerAdsPlugin {
  private String appId;
  /**
   * Delegate of the load in flight; while non-null, further loadAds calls fail immediately.
   */
  private BannerAdsDelegate pending;
  
  /**
   * Shared banner and its container, null when no banner exists; only touched inside UI-thread
   * runnables.
   */
  static AdView googleAd;
  static RelativeLayout adView;

  
  public static void closeAdMob(Activity context) {
    class RunMe implements Runnable {
      public void run() {
  		  if (adView != null) {
  		    googleAd.destroy();
  		    ViewManager view = (ViewManager) adView.getParent();
  		    
  		    if(view != null) {
  		    	view.removeView(adView);
  		    }
  		    
  		    googleAd = null;
  		    adView = null;
  		  }  
      }
    }
   
    // Posted rather than run directly, so the banner may still be on screen when this method
    // returns.
    context.runOnUiThread(new RunMe());
  }

  @Override
  public void closeAds() {
    // Clearing pending here lets the next loadAds proceed even if the closed load never reports.
    pending = null;
    closeAdMob(Manager.getContext());
  }

  @Override
  public void initialize(VariableProvider data) {
    // This value is later passed to AdView as the ad unit id.
    this.appId = data.get("appId").toString();
  }

  @Override
  public void reconfigure(VariableProvider data) {}

  public static boolean displayAdMob(final String appId, final BannerAdsOrientation orientation, final BannerAdsDelegate del, final Activity context) {
    context.runOnUiThread(new Runnable() {
      
      @Override
      public void run() {
        // An existing banner is reused: no new request is made, and once it is shown the delegate
        // is told it is there.
        if (adView == null) {
          adView = new RelativeLayout(context);
          googleAd = new AdView(context, AdSize.BANNER, appId);
          // Full width and 75 pixels high; bottom orientation pins it to the parent's bottom,
          // otherwise RelativeLayout leaves it at the top.
          RelativeLayout.LayoutParams adparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 75);
          if(orientation == BannerAdsOrientation.GALNOFEN_BANNER_ADS_ORIENTATION_BOTTOM)
            adparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          adView.addView(googleAd, adparams);
          googleAd.loadAd(new AdRequest());
          googleAd.setAdListener(new AdListener() {

			@Override
			public void onDismissScreen(Ad ad) {
				
			}

			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
				// A failed load discards the banner so the next displayAdMob builds a fresh one.
				if(adView != null) {
					googleAd.destroy();
					googleAd = null;
					adView = null;
				}
				
				del.failedAds();
			}

			@Override
			public void onLeaveApplication(Ad ad) {				
			}

			@Override
			public void onPresentScreen(Ad ad) {				
			}

			@Override
			public void onReceiveAd(Ad ad) {
				if(adView != null) {					
					ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					
					// The container is attached to the activity only once an ad arrives; a refresh
					// finds it already attached.
					if(adView.getParent() == null)
						context.addContentView(adView, viewParams);
					
					del.receivedAds();		
				}
			}
        	  
          });
        } else if (adView.getParent() != null) {
          del.receivedAds();
        }
      }
    });
    return true;
  }

  @Override
  public void loadAds(BannerAdOptions options, BannerAdsDelegate del) {
    // pending stays set until the load's outcome arrives or closeAds, so a call meanwhile fails at
    // once.
    if(pending != null) {
      del.failedAds();
      return;
    }
    
    this.pending = del;   
    // The wrapper clears pending before forwarding, so the caller's delegate may call loadAds
    // again from inside its callback.
    if(!displayAdMob(appId, options.orientation, new BannerAdsDelegate() {
      public void receivedAds() { pending = null; del.receivedAds(); }
      public void failedAds() { pending = null; del.failedAds(); }
    }, Manager.getContext())) {
      pending = null;
      del.failedAds();
      return;
    }
  }

}
