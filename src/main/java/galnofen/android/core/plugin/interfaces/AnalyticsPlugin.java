/*
 * Plugin contract for recording a named event with string key-value parameters.
 */
package galnofen.android.core.plugin.interfaces;

import java.util.Map;

public interface AnalyticsPlugin extends Plugin
{
    public void logEvent(String event, Map<String, String> params);
}
