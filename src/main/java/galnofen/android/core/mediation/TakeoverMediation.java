/*
 * Mediates takeover loading across the TakeoverPlugins chosen by a Selector and passes itself to
 * each plugin as its listener. A plugin that is unavailable for the zone, throws, or reports
 * didFailedToLoadTakeover leads to retryNext and the next plugin. Success and dismissal are
 * forwarded to the caller's listener on the handler, and failedParentListener tells the caller
 * that loading failed. shouldShowTakeover is answered directly by the caller's listener.
 */
package galnofen.android.core.mediation;

import android.app.Activity;

import galnofen.android.core.plugin.Listeners.TakeoverListener;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.Logger;

public class TakeoverMediation extends Mediation<TakeoverPlugin> implements TakeoverListener {
    private final static Logger log = new Logger(TakeoverMediation.class);
    private final TakeoverListener listener;
    private final Activity activity;
    private final String zone;

    public TakeoverMediation(PluginManager pluginManager, Selector selector, String zone, TakeoverListener listener,
            Activity activity) {
        super(pluginManager, selector);
        this.listener = listener;
        this.activity = activity;
        this.zone = zone;
    }

    @Override
    protected void callPlugin(TakeoverPlugin plugin, String pluginClassName) {
        try {
            // isAvailable receives an empty string in place of a null class name, while
            // loadTakeover still receives the original, possibly null, value.
            String className = "";
            if (pluginClassName != null) {
                className = pluginClassName;
            }
            if (plugin.isAvailable(zone, className)) {
                plugin.loadTakeover(zone, pluginClassName, this, activity);
            } else {
                log.d("not ava. %s : %s", zone, className);
                this.retryNext();
            }
        } catch (Throwable e) {
            this.retryNext();
        }
    }

    /**
     * A single plugin's failure is absorbed here; the caller hears of failure only through
     * failedParentListener.
     */
    public void didFailedToLoadTakeover() {
        retryNext();
    }

    /*
     * success
     */
    public void didFinishedLoadingTakeover() {
        this.runOnHandler(new Runnable() {
            @Override
            public void run() {
                listener.didFinishedLoadingTakeover();
            }
        });
    }

    @Override
    protected void failedParentListener() {
        this.runOnHandler(new Runnable() {
            @Override
            public void run() {
                listener.didFailedToLoadTakeover();
            }
        });
    }

    public void onDismissTakeover() {
        this.runOnHandler(new Runnable() {
            @Override
            public void run() {
                listener.onDismissTakeover();
            }
        });
    }

    /*
     * partial implementation just to proxy the method
     */
    @Override
    public boolean shouldShowTakeover() {
        // Not posted to the handler, because the boolean has to be returned to the plugin right
        // away.
        return listener.shouldShowTakeover();
    }

}
