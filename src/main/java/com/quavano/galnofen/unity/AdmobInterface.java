package com.quavano.galnofen.unity;

import com.quavano.galnofen.interfaces.BannerAdsDelegate;
import com.quavano.galnofen.interfaces.BannerAdsPlugin;
import com.quavano.galnofen.plugins.Admob;
import com.unity3d.player.UnityPlayer;

public class AdmobInterface {
    static int STATUS_LOADING = 1;
    static int STATUS_DONE = 2;
    static int STATUS_ERROR = 3;

    /**
     * Starts as DONE so the first loadAd is accepted.
     */
    private static int adStatus = STATUS_DONE;

    /**
     * Requests that an Admob ad be shown in the image, with the specified
     * AdMob ID.
     */
    public static void loadAd(int position, String admobId) {
        if (adStatus != STATUS_LOADING) {
            adStatus = STATUS_LOADING;
        } else {
            // If there is already something loading, don't ask the ad server for another one.
            return;
        }

        class Callback implements BannerAdsDelegate
        {
            public void receivedAds() {
                adStatus = STATUS_DONE;
            }

            public void failedAds() {
                adStatus = STATUS_ERROR;
            }
        }

        Admob.displayAdMob(admobId,
                           position == 0 ? BannerAdsPlugin.BannerAdsOrientation.GALNOFEN_BANNER_ADS_ORIENTATION_TOP :
                           BannerAdsPlugin.BannerAdsOrientation.GALNOFEN_BANNER_ADS_ORIENTATION_BOTTOM,
                           new Callback(), UnityPlayer.currentActivity);
    }

    /**
     * Hides AdMob ads until loadAd is called again.
     */
    public static void closeAds() {
        // Setting DONE here lets the next loadAd issue a fresh request.
        adStatus = STATUS_DONE;
        Admob.closeAdMob(UnityPlayer.currentActivity);
    }

    /**
     * Polls the status of AdMob banner ads, from the alternatives listed at
     * the top of this class.
     */
    public static int getStatus() {
        return adStatus;
    }
}
