/*
 * Contract for plugins told, by key, that an action was completed.
 */
package galnofen.android.core.plugin.interfaces;

public interface PpaPlugin extends Plugin {
    void actionComplete(String ppaKey);
}
