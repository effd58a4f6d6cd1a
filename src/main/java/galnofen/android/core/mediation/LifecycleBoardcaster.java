/*
 * Relays one activity lifecycle event to every registered Plugin. The BoardcastSelector yields
 * names one by one; execute() logs and resolves each name, and callPlugin invokes the lifecycle
 * method that matches cycle and then recurses into execute() for the next name. By default the
 * calls run inline on the caller's thread in list order; setThreaded(true) moves them onto the
 * executor instead. The walk ends when the selector returns null, which reaches the empty
 * failedParentListener.
 */
package galnofen.android.core.mediation;

import android.app.Activity;

import java.util.concurrent.ThreadPoolExecutor;

import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.interfaces.Plugin;
import galnofen.android.util.Logger;

public class LifecycleBoardcaster extends Mediation<Plugin> {
    protected ThreadPoolExecutor executor;
    private Lifecycle cycle;
    private Activity activity;
    private boolean threaded = false;
    private final static Logger log = new Logger(LifecycleBoardcaster.class);

    public LifecycleBoardcaster(PluginManager pluginManager, ThreadPoolExecutor executor, Lifecycle cycle,
            Activity activity) {
        super(pluginManager, new BoardcastSelector<Plugin>(pluginManager, Plugin.class));
        this.executor = executor;
        this.cycle = cycle;
        this.activity = activity;
    }

    @Override
    protected void callPlugin(final Plugin plugin, String pluginClassName) {
        Runnable runnable = new Runnable() {
            public void run() {
                // Calls the plugin method whose name matches the Lifecycle value, passing the
                // stored activity.
                switch (cycle) {
                    case onStart:
                        plugin.onStart(activity);
                        break;
                    case onStop:
                        plugin.onStop(activity);
                        break;
                    case onCreate:
                        plugin.onCreate(activity);
                        break;
                    case onPause:
                        plugin.onPause(activity);
                        break;
                    case onResume:
                        plugin.onResume(activity);
                        break;
                    case onDestroy:
                        plugin.onDestroy(activity);
                        break;
                    case onRestart:
                        plugin.onRestart(activity);
                        break;
                }
            }
        };
        // threaded defaults to false, so unless setThreaded(true) was called before execute(),
        // plugins run synchronously and in order.
        if (threaded) {
            this.executor.execute(runnable);
        } else {
            runnable.run();
        }
        execute();
    }

    @Override
    protected void failedParentListener() {
        /*
         * no listener to notify once every plugin has been called.
         */
    }

    @Override
    public void execute() {
        String className = selector.next();
        // On the final step the name is null, so the log line shows null.
        log.d(cycle.toString() + " for:" + className);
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

    public void setThreaded(boolean threaded) {
        this.threaded = threaded;
    }

}
