/*
 * Takeover contract: isAvailable checks whether a zone and class name can be served; loadTakeover,
 * with or without a class name, shows the takeover and reports to the listener.
 */
package galnofen.android.core.plugin.interfaces;

import android.app.Activity;

import galnofen.android.core.plugin.Listeners.TakeoverListener;

public interface TakeoverPlugin extends Plugin {
    boolean isAvailable(String zone, String className);
    void loadTakeover(String zone, String className, TakeoverListener listener, Activity activity);
    void loadTakeover(String zone, TakeoverListener listener, Activity activity);
}
