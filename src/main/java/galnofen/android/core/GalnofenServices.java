/*
 * Gives plugins the managers they share: the API, envars, store and scheduler.
 */
package galnofen.android.core;

import galnofen.android.core.api.ApiManager;
import galnofen.android.core.services.Envars;
import galnofen.android.core.services.Store;

/**
 * The managers that boot creates and that plugins use.
 */
public interface GalnofenServices {
	ApiManager getApiManager();
	/**
	 * BasePlugin reads plugin sections from these envars, and PluginManager registers listening
	 * plugins with it.
	 */
	Envars getEnvars();
	Store getStore();
	TaskScheduler getTaskScheduler();
}
