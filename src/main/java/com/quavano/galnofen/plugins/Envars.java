/*
 * Fetches environment variables from the server and merges them into the plugin configuration.
 * initialize stores the provider and sends a getEnvars request straight away, and getEnvars
 * repeats the request later with that stored provider. The inner delegate writes a non-empty
 * envars object into the provider and asks the manager to reconfigure all plugins. On error the
 * delegate resends itself, so one retry count covers every resend.
 */
package com.quavano.galnofen.plugins;

import com.quavano.galnofen.Manager;
import com.quavano.galnofen.interfaces.EnvarsPlugin;
import com.quavano.galnofen.interfaces.Plugin;
import com.quavano.galnofen.interfaces.RequestDelegate;
import com.quavano.galnofen.interfaces.VariableProvider;
import com.quavano.galnofen.json.JSONObject;

import org.apache.http.HttpResponse;

public class Envars implements Plugin, EnvarsPlugin {

	VariableProvider config;

	@Override
	public void initialize(VariableProvider data) {
		config = data;
		requestEnvars(data);
	}

	@Override
	public void reconfigure(VariableProvider data) {
	}

	@Override
	public void getEnvars() {
		// Uses the provider saved by initialize, so this passes null if initialize has not run
		// yet.
		requestEnvars(config);
	}

	public void requestEnvars(VariableProvider config)
	{
		Manager.request("getEnvars", new EnvarsRequestComplete(this, config));
	}

	class EnvarsRequestComplete implements RequestDelegate {
		/**
		 * With 3, at most three resends follow the first failure; after that, errors are only
		 * logged.
		 */
		int retries = 3;
		Envars plugin;
		VariableProvider config;
		public EnvarsRequestComplete(Envars plugin, VariableProvider config)
		{
			this.plugin = plugin;
			this.config = config;
		}
		@Override
		public void requestComplete(HttpResponse response, JSONObject data, JSONObject header) {
			Manager.log("Request for envars has completed");
			JSONObject envars = (JSONObject) data.opt("envars");
			// An empty object leaves the configuration untouched and triggers no reconfiguration.
			if (envars.size() == 0) {
				Manager.log("Envars is empty, ignoring...");
			}
			else
			{
				config.update(envars);
				// Runs after update so the reconfigured plugins see the new values.
				Manager.reconfigurePlugins();
			}
		}

		@Override
		public void requestError(HttpResponse response) {
			Manager.logError("Error downloading envars: " + (response == null ? "no response" : response.getStatusLine().toString()));
			if (retries > 0) {
				--retries;
				Manager.request("getEnvars", this);
			}
		}
	}

}
