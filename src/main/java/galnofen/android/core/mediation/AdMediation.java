/*
 * Mediates banner loading across the ad plugins chosen by a Selector. It passes itself to each
 * plugin as that plugin's listener. A plugin that throws or reports onBannerFailed leads to
 * retryNext and the next plugin. Load and close events are forwarded to the caller's listener on
 * the handler, and failedParentListener reports overall failure.
 */
package galnofen.android.core.mediation;

import android.app.Activity;
import android.view.View;

import galnofen.android.core.banner.BannerSize;
import galnofen.android.core.plugin.Listeners.AdListener;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.interfaces.AdPlugin;

/**
 * A class for performing ad mediation.
 * 
 *
 */
public class AdMediation extends Mediation<AdPlugin> implements AdListener {
    private AdListener listener;
    private final BannerSize size;
    private final String zone;
    protected Activity activity;

    public AdMediation(PluginManager pluginManager, Selector selector, BannerSize size, String zone,
            AdListener listener, Activity activity) {
        super(pluginManager, selector);
        this.size = size;
        this.listener = listener;
        this.activity = activity;
        this.zone = zone;
    }

    @Override
    protected void callPlugin(AdPlugin plugin, String pluginClassName) {
        try {
            // Passing this object as the listener makes the plugin's callbacks come back here
            // rather than go straight to the caller.
            plugin.loadAd(this, size, zone, activity);
        } catch (Throwable e) {
            this.retryNext();
        }
    }

    @Override
    protected void failedParentListener() {
        this.runOnHandler(new Runnable() {
            @Override
            public void run() {
                listener.onBannerFailed("Error loading ads");
            }
        });
    }

    @Override
    public void onBannerClosed(final View adView) {
        this.runOnHandler(new Runnable() {
            @Override
            public void run() {
                listener.onBannerClosed(adView);
            }
        });
    }

    @Override
    public void onBannerFailed(String errorMessage) {
        // A single plugin's failure is not passed to the caller; mediation just tries the next
        // plugin.
        retryNext();

    }

    public void onBannerLoaded(final View adView) {
        this.runOnHandler(new Runnable() {
            @Override
            public void run() {
                listener.onBannerLoaded(adView);
            }
        });
    }

}
