/*
 * Selector that hands out the name of each plugin implementing the given interface once, in the
 * order the plugin manager returns them, and then null. If the manager throws GalnofenException,
 * the stack trace is printed and the list starts empty, so the first next() returns null.
 */
package galnofen.android.core.mediation;

import java.util.LinkedList;

import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.interfaces.Plugin;

public class BoardcastSelector<T extends Plugin> implements Selector {

    private LinkedList<T> plugins;

    @SuppressWarnings("unchecked")
    public BoardcastSelector(PluginManager pluginManager, Class<T> pluginInterfaceClass) {
        try {
            plugins = new LinkedList<T>(pluginManager.getPlugins(pluginInterfaceClass));
        } catch (GalnofenException e) {
            e.printStackTrace();
            plugins = new LinkedList<T>();
        }
    }

    @SuppressWarnings("null")
    public String next() {
        Plugin next = null;
        if (plugins.size() > 0) {
            next = plugins.remove(0);
        }
        return next != null ? next.getName() : null;
    }

}
