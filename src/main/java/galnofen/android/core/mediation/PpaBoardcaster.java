/*
 * Sends an action-complete notice with the ppa key to every PpaPlugin. The BoardcastSelector
 * yields each plugin once; callPlugin queues actionComplete on the executor and recurses into
 * execute() for the next plugin, stopping when the selector returns null. setPpaKey must be called
 * before execute(), because the queued tasks read the field only when they run.
 */
package galnofen.android.core.mediation;

import java.util.concurrent.ThreadPoolExecutor;

import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.interfaces.PpaPlugin;

public class PpaBoardcaster extends Mediation<PpaPlugin> {
    private String ppaKey;
    private ThreadPoolExecutor executor;

    public PpaBoardcaster(PluginManager pluginManager, ThreadPoolExecutor executor) {
        this(pluginManager, new BoardcastSelector<PpaPlugin>(pluginManager, PpaPlugin.class));
        this.executor = executor;
    }

    protected PpaBoardcaster(PluginManager pluginManager, Selector selector) {
        super(pluginManager, selector);
    }

    @Override
    protected void callPlugin(final PpaPlugin plugin, String pluginClassName) {
        // Queueing keeps a plugin's work off this loop, so the remaining plugins are reached
        // without waiting.
        this.executor.execute(new Runnable() {

            public void run() {
                plugin.actionComplete(ppaKey);
            }
        });
        execute();
    }

    @Override
    protected void failedParentListener() {
        // every plugin has been called
    }

    public void setPpaKey(String ppaKey) {
        this.ppaKey = ppaKey;
    }

}
