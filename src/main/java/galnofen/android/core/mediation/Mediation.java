/*
 * Runs a chain of plugin tries, one step per task on the shared executor. Each step takes the next
 * name from the selector. When getPlugin fails or the plugin has the wrong type, retryNext queues
 * the following step; when names run out, failedParentListener ends the chain. Subclasses decide
 * in callPlugin what a try does, and use runOnHandler to reach the callback handler.
 */
package galnofen.android.core.mediation;

import android.os.Handler;

import galnofen.android.core.concurrent.UnbounedThreadpoolExecutor;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.interfaces.Plugin;

/**
 * Calls plugins in the order the selector gives. execute() takes the next name on the shared
 * executor; a name with no plugin, or a plugin of the wrong type, is skipped. Once the selector has
 * no more names, failedParentListener() runs.
 */
public abstract class Mediation<T extends Plugin> {
    protected PluginManager pluginManager;
    protected Selector selector;

    public Mediation(PluginManager pluginManager, Selector selector) {
        this.pluginManager = pluginManager;
        this.selector = selector;
    }

    /**
     * Each try is a new task, so a long chain of failures never deepens the stack.
     */
    public void execute() {
        UnbounedThreadpoolExecutor.SHARED_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String className = selector.next();
                if (className == null) {
                    failedParentListener();
                } else {
                    try {
                        callPlugin(className);
                    } catch (ClassCastException e) {
                        retryNext();
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected void callPlugin(String className) {
        T plugin;
        try {
            // This cast is unchecked at runtime, so it never throws by itself.
            plugin = (T) pluginManager.getPlugin(className);
        } catch (GalnofenException e) {
            // A missing or failing plugin moves on to the next name.
            retryNext();
            return;
        }
        callPlugin(plugin, className);
    }

    protected abstract void callPlugin(T plugin, String pluginClassName);

    /**
     * Called on an executor thread, not on the callback handler.
     */
    protected abstract void failedParentListener();

    protected void retryNext() {
        execute();
    }

    protected void runOnHandler(Runnable runnable) {
        // The callback handler comes from the plugin manager's context, the same handler
        // ApiManager uses.
        Handler handler = pluginManager.getPluginContext().getGalnofenContext().getCallbackHandler();
        handler.post(runnable);
    }
}
