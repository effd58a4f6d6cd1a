/*
 * Bridges Unity calls to AdColony video ads. initialize parses name/ID pairs into zoneMap and
 * configures the SDK on the UI thread with the app ID followed by each parsed zone ID. It also
 * registers a listener that adds rewarded amounts to pointTotal. playVideo and isVideoReady
 * resolve a zone name through zoneMap, and playVideo sets takeoverOpen until the video's finish
 * callback clears it. The caller then polls getPoints, resetPoints and isVideoOpen, so initialize
 * must run first for zone names to resolve.
 */
package com.quavano.galnofen.unity;

import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.jirbo.adcolony.AdColonyVideoListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdcolonyInterface {
    private static Map<String, String> zoneMap = new HashMap<String, String>();
    static boolean takeoverOpen = false;
    static int pointTotal = 0;

    /**
     * Initializes the AdColony API.  The zoneData string is a semicolon-delimited list
     * of the format <name>;<zone ID>;<name>;<zone ID>..., mapping zone names to the
     * AdColony zone IDs.  This method needs to be called before displaying any ads.
     */
    public static void initialize(final String appId, final String appVersion, final String zoneData) {
        Log.i("AdColonyInterface", "Initializing AdColony with app ID: " + appId + ", version: " + appVersion);
        final List<String> zoneList = new ArrayList<String>();
        // The app ID goes first so configure receives it ahead of the zone IDs.
        zoneList.add(appId);
        String[] zoneSplit = zoneData.split(";");
        // Pairs are read two at a time and an odd trailing item is dropped; for example
        // "a;1;b;2;c" maps a to 1 and b to 2, giving the list [appId, 1, 2].
        for (int x = 0; x + 1 < zoneSplit.length; x += 2) {
            Log.i("AdColonyInterface", "AdColony zone: " + zoneSplit[x] + ", ID: " + zoneSplit[x + 1]);
            zoneMap.put(zoneSplit[x], zoneSplit[x + 1]);
            zoneList.add(zoneSplit[x + 1]);
        }

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdColony.configure(UnityPlayer.currentActivity, appVersion,
                                   zoneList.toArray(new String[zoneList.size()]));
                AdColony.addV4VCListener(new AdColonyV4VCListener() {
                    @Override
                    public void onV4VCResult(final boolean success, String name, int amount) {
                        Log.i("AdColonyInterface",
                              "Got AdColony V4VC update: " + (success ? "success" : "fail") + ", amount: " + amount);
                        if (success) {
                            // Only successful results count, and the total keeps growing until
                            // resetPoints clears it.
                            pointTotal += amount;
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens an AdColony video ad for the given zone name (or zone ID).  The video is
     * shown on the UI thread; this always returns true.
     */
    public static boolean playVideo(String zoneName) {
        // A name missing from zoneMap is passed through unchanged, so a raw zone ID also works.
        final String zoneId = zoneMap.containsKey(zoneName) ? zoneMap.get(zoneName) : zoneName;
        UnityPlayer.currentActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        AdColonyVideoAd ad = new AdColonyVideoAd(zoneId);
                        ad.showV4VC(new AdColonyVideoListener() {
                                        @Override
                                        public void onAdColonyVideoFinished() {
                                            takeoverOpen = false;
                                        }
                                    },
                                    false);
                    }
                });
        // This is set on the calling thread after the show is posted; the UI-thread finish
        // callback later clears it.
        takeoverOpen = true;
        return true;
    }

    public static void resetPoints() {
        pointTotal = 0;
    }

    public static int getPoints() {
        return pointTotal;
    }

    public static boolean isVideoReady(String zoneName) {
        String zoneId = zoneMap.containsKey(zoneName) ? zoneMap.get(zoneName) : zoneName;
        // A new ad object is built for each check, and readiness is reported by the SDK for that
        // zone.
        AdColonyVideoAd ad = new AdColonyVideoAd(zoneId);
        return ad.isReady();
    }

    public static boolean isVideoOpen() {
        return takeoverOpen;
    }
}
