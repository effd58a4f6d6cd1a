/*
 * Holds the context and services that PluginManager gives to every plugin it creates.
 */
package galnofen.android.core.plugin;

import galnofen.android.core.GalnofenContext;
import galnofen.android.core.GalnofenServices;

/**
 * What the plugin manager hands to each plugin it creates.
 */
public class PluginContext {
	private final GalnofenContext galnofenContext;
	private final GalnofenServices galnofenServices;

	/**
	 * One instance per PluginManager, shared by all its plugins.
	 */
	public PluginContext(GalnofenContext galnofenContext, GalnofenServices galnofenServices) {
		this.galnofenContext = galnofenContext;
		this.galnofenServices = galnofenServices;
	}

	public GalnofenContext getGalnofenContext() {
		return galnofenContext;
	}

	public GalnofenServices getGalnofenServices() {
		return galnofenServices;
	}
}
