/*
 * Base class for plugins, holding the PluginContext that PluginManager sets before calling init().
 * Every helper reaches the shared services through that context, so none may be called earlier.
 * Envars lookups find the plugin's section by its name, and store access passes the plugin itself
 * to the Store. The lifecycle hooks are empty so subclasses override only the ones they need.
 */
package galnofen.android.core.plugin;

import android.app.Activity;

import galnofen.android.core.GalnofenContext;
import galnofen.android.core.TaskScheduler;
import galnofen.android.core.api.Api;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.plugin.interfaces.Plugin;

import org.json.JSONObject;

/**
 * Base of the plugins: gives them their envars section, the API, the store and the scheduler. The
 * lifecycle hooks do nothing unless a plugin overrides them.
 */
public abstract class BasePlugin implements Plugin {
	/**
	 * Null until PluginManager sets it; helpers called before that throw NullPointerException.
	 */
	private PluginContext pluginContext;

	/**
	 * Package-private, so only code in this package, namely PluginManager, can set it.
	 */
	void setPluginContext(PluginContext pluginContext) {
		this.pluginContext = pluginContext;
	}

	/**
	 * The class's simple name without "Plugin", in lower case: VersionPlugin is "version".
	 */
	@Override
	public String getName() {
		return PluginManager.getPluginName(getClass());
	}

	/**
	 * The envars section named after the plugin, at the top level or under galnofen.plugins; an
	 * empty object when there is none.
	 */
	public JSONObject getEnvars() {
		JSONObject section = findEnvars();
		return section != null ? section : new JSONObject();
	}

	/**
	 * Whether the envars hold a section for the plugin, even an empty one.
	 */
	public boolean hasEnvars() {
		return findEnvars() != null;
	}

	/**
	 * A top-level section wins over galnofen.plugins; for "version",
	 * {"galnofen":{"plugins":{"version":{...}}}} gives the inner object.
	 */
	private JSONObject findEnvars() {
		JSONObject envars = pluginContext.getGalnofenServices().getEnvars().getJson();
		JSONObject section = envars.optJSONObject(getName());
		// optJSONObject gives null when the key is missing or not an object, so those cases fall
		// through to null.
		if (section == null && envars.optJSONObject("galnofen") != null) {
			JSONObject plugins = envars.optJSONObject("galnofen").optJSONObject("plugins");
			section = plugins == null ? null : plugins.optJSONObject(getName());
		}
		return section;
	}

	public GalnofenContext getGalnofenContext() {
		return pluginContext.getGalnofenContext();
	}

	public TaskScheduler getTaskScheduler() {
		return pluginContext.getGalnofenServices().getTaskScheduler();
	}

	/**
	 * Each call returns a new Api bound to the shared ApiManager.
	 */
	public Api Api() {
		return pluginContext.getGalnofenServices().getApiManager().Api();
	}

	/**
	 * The stored value, or defaultValue when none is stored.
	 */
	public Object get(String key, Object defaultValue) throws GalnofenException {
		// Passing this lets the store keep each plugin's keys apart.
		Object value = pluginContext.getGalnofenServices().getStore().get(key, this);
		// A stored null and a missing key both give defaultValue.
		return value != null ? value : defaultValue;
	}

	public void save(String key, String value) {
		pluginContext.getGalnofenServices().getStore().save(key, value, this);
	}

	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}
}
