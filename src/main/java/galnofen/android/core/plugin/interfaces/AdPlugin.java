/*
 * Banner plugin contract: loadAd fetches a sized banner for a zone, reporting through the
 * listener.
 */
package galnofen.android.core.plugin.interfaces;

import android.app.Activity;

import galnofen.android.core.banner.BannerSize;
import galnofen.android.core.plugin.Listeners.AdListener;

public interface AdPlugin extends Plugin {
    void loadAd(AdListener listener, BannerSize size, String zone, Activity activity);
}
