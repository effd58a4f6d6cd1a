/*
 * Creates and caches plugins by name. Names map to classes by a fixed rule, and instances are kept
 * under the lower-case name, in creation order. getPlugin is synchronized, so each name gets at
 * most one instance. A plugin is created, given the PluginContext and initialised before it is
 * cached, and is registered for envars updates afterwards. init() preloads the known plugins
 * marked preload; the others wait for their first getPlugin.
 */
package galnofen.android.core.plugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import galnofen.android.core.GalnofenContext;
import galnofen.android.core.GalnofenServices;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.plugin.interfaces.Plugin;
import galnofen.android.core.services.EnvarsListener;
import galnofen.android.util.Logger;

/**
 * Creates and holds the plugins. A plugin name maps to the class galnofen.android.plugins.
 * Name + "Plugin" with the first letter in upper case ("version" is VersionPlugin). init() creates
 * the plugins whose @Plugin says preload; the others are created on first getPlugin.
 */
public class PluginManager {
	private static final String PLUGIN_PACKAGE = "galnofen.android.plugins.";
	private static final String SUFFIX = "Plugin";
	/**
	 * The plugin classes that ship with the SDK; their annotations decide which ones boot creates.
	 */
	private static final String[] KNOWN_PLUGINS = {"admob", "amazoniap", "analytics", "customersupport", "inbox", "mdotm", "moreapps", "offers", "version"};
	private static final Logger log = new Logger(PluginManager.class);

	private final PluginContext pluginContext;
	/**
	 * Keys are lower-case names; insertion order is what getPlugins returns.
	 */
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

	public PluginManager(GalnofenContext context, GalnofenServices services) {
		this.pluginContext = new PluginContext(context, services);
	}

	/**
	 * "VersionPlugin" gives "version"; a class without the suffix is only lower-cased.
	 */
	public static String getPluginName(Class<?> pluginClass) {
		String name = pluginClass.getSimpleName();
		if (name.endsWith(SUFFIX)) {
			name = name.substring(0, name.length() - SUFFIX.length());
		}
		return name.toLowerCase(Locale.US);
	}

	/**
	 * The name is lower-cased and then capitalised: "AmazonIAP" gives AmazoniapPlugin. An empty
	 * name would throw, which getPlugin rules out first.
	 */
	private static Class<?> getPluginClass(String name) throws ClassNotFoundException {
		String lowerName = name.toLowerCase(Locale.US);
		return Class.forName(PLUGIN_PACKAGE + Character.toUpperCase(lowerName.charAt(0)) + lowerName.substring(1) + SUFFIX);
	}

	/**
	 * Creates every preload plugin. One that fails is logged and left out.
	 */
	public void init() {
		for (String name : KNOWN_PLUGINS) {
			try {
				galnofen.android.core.plugin.anotations.Plugin annotation = getPluginClass(name)
						.getAnnotation(galnofen.android.core.plugin.anotations.Plugin.class);
				// A class without the annotation is never preloaded.
				if (annotation != null && annotation.preload()) {
					getPlugin(name);
				}
			} catch (Throwable e) {
				log.w("plugin %s not loaded: %s", name, e);
			}
		}
	}

	public PluginContext getPluginContext() {
		return pluginContext;
	}

	/**
	 * The plugin of that name, created and initialised on first use.
	 */
	public synchronized Plugin getPlugin(String name) throws GalnofenException {
		if (name == null || name.length() == 0) {
			throw new GalnofenException("plugin name empty");
		}
		// Lookup is by lower-case name, so "Version" and "version" give the same instance.
		Plugin plugin = plugins.get(name.toLowerCase(Locale.US));
		if (plugin == null) {
			try {
				// newInstance needs an accessible no-argument constructor, or the error is wrapped
				// below.
				plugin = (Plugin) getPluginClass(name).newInstance();
				if (plugin instanceof BasePlugin) {
					((BasePlugin) plugin).setPluginContext(pluginContext);
				}
				// init runs before caching, so a plugin whose init throws is not kept and is
				// created again on the next call.
				plugin.init();
			} catch (Throwable e) {
				// Every failure, including a cast to Plugin that fails, comes out as one
				// GalnofenException.
				throw new GalnofenException("plugin " + name + " not available", e);
			}
			plugins.put(name.toLowerCase(Locale.US), plugin);
			// A plugin that listens to envars hears of every later update.
			if (plugin instanceof EnvarsListener) {
				pluginContext.getGalnofenServices().getEnvars().addListeners((EnvarsListener) plugin);
			}
		}
		return plugin;
	}

	/**
	 * The plugin of that class, created on first use.
	 */
	public <T> T getPlugin(Class<T> pluginClass) throws GalnofenException {
		// The class given here is found again through its name in the plugin package; if that name
		// leads to another class, cast throws ClassCastException.
		return pluginClass.cast(getPlugin(getPluginName(pluginClass)));
	}

	/**
	 * The plugins created so far that are of the given type, in the order they were created.
	 */
	public synchronized <T> List<T> getPlugins(Class<T> type) throws GalnofenException {
		// Plugins not yet created are not included, and none are created here.
		List<T> list = new ArrayList<T>();
		for (Plugin plugin : plugins.values()) {
			if (type.isInstance(plugin)) {
				list.add(type.cast(plugin));
			}
		}
		return list;
	}
}
