/*
 * Sends one analytics event to every AnalyticsPlugin the plugin manager lists. The
 * BoardcastSelector yields each plugin once. callPlugin queues that plugin's logEvent on the
 * executor and then calls execute() again for the next plugin, until the selector runs out. The
 * event name and params must be set before execute(), because the queued tasks read the fields
 * only when they run.
 */
package galnofen.android.core.mediation;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.interfaces.AnalyticsPlugin;

public class AnalyticsBoardcaster extends Mediation<AnalyticsPlugin> {
    private String eventName;
    private Map<String, String> param;
    private ThreadPoolExecutor executor;

    public AnalyticsBoardcaster(PluginManager pluginManager, ThreadPoolExecutor executor) {
        this(pluginManager, new BoardcastSelector<AnalyticsPlugin>(pluginManager, AnalyticsPlugin.class));
        this.executor = executor;
    }

    protected AnalyticsBoardcaster(PluginManager pluginManager, Selector selector) {
        super(pluginManager, selector);
    }

    @Override
    protected void callPlugin(final AnalyticsPlugin plugin, String pluginClassName) {
        // Because each plugin call runs on the executor, a slow plugin does not hold up the loop
        // over the rest.
        this.executor.execute(new Runnable() {

            public void run() {
                plugin.logEvent(eventName, param);
            }
        });
        // Continues the walk recursively, so stack depth grows by one frame per plugin.
        execute();
    }

    @Override
    protected void failedParentListener() {
        // every plugin has been called
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setParam(Map<String, String> param) {
        this.param = param;
    }

}
