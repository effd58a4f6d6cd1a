/*
 * Checks synchronously whether any takeover plugin chosen by the Selector is available for a zone.
 * canMediate() calls execute(), which walks the selector and stops at the first plugin whose
 * isAvailable returns true. retryNext is overridden to call execute() directly, so the whole walk
 * finishes before canMediate() returns.
 */
package galnofen.android.core.mediation;

import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.interfaces.TakeoverPlugin;

public class ZoneCheck extends Mediation<TakeoverPlugin> {
    private final String zone;
    boolean canMediate;

    protected ZoneCheck(PluginManager pluginManager, String zone, Selector selector) {
        super(pluginManager, selector);
        this.zone = zone;
    }

    @Override
    protected void callPlugin(TakeoverPlugin plugin, String pluginClassName) {
        // A null plugin ends the walk without changing canMediate, which starts false on each new
        // instance.
        if (plugin != null) {
            if (plugin.isAvailable(zone, pluginClassName)) {
                this.canMediate = true;
            } else {
                retryNext();
            }
        }
    }

    protected boolean canMediate() {
        execute();
        return canMediate;
    }

    @Override
    public void execute() {
        String className = selector.next();
        if (className == null) {
            failedParentListener();
        } else {
            try {
                callPlugin(className);
            } catch (ClassCastException e) {
                // A name whose plugin is not a TakeoverPlugin is skipped and the next one is
                // checked.
                retryNext();
            }
        }
    }

    @Override
    protected void failedParentListener() {
        // Reached once the selector has no names left, meaning no plugin reported itself
        // available.
        this.canMediate = false;
    }

    @Override
    protected void retryNext() {
        execute();
    }
}
