/*
 * Adapts the Flurry SDK to the manager's analytics and takeover plugin interfaces. initialize
 * registers an app-circle callback, sets the version and logging options, and starts a session
 * with the configured apiKey; reconfigure repeats all of these steps. Event logging passes
 * straight to FlurryAgent, where logStartEvent opens a timed event and logEndEvent closes it by
 * name. Every takeover request fails at once.
 */
package com.quavano.galnofen.plugins;

import com.flurry.android.AppCircleCallback;
import com.flurry.android.CallbackEvent;
import com.flurry.android.FlurryAgent;
import com.quavano.galnofen.Manager;
import com.quavano.galnofen.interfaces.AnalyticsPlugin;
import com.quavano.galnofen.interfaces.Plugin;
import com.quavano.galnofen.interfaces.TakeoverDelegate;
import com.quavano.galnofen.interfaces.TakeoverPlugin;
import com.quavano.galnofen.interfaces.VariableProvider;

import java.util.Map;

public class Flurry implements Plugin, AnalyticsPlugin, TakeoverPlugin{

    class FlurryCallback implements AppCircleCallback {

		@Override
		public void onAdsUpdated(CallbackEvent event) {

		}

		@Override
		public void onMarketAppLaunchError(CallbackEvent event) {
			Manager.logError(event.getMessage());
			// Clearing the delegate after reporting means it gets at most one failure from here.
			if (delegate != null) {
				delegate.takeoverLoadFailed();
				delegate = null;
			}
		}

    }

	/**
	 * Cleared by FlurryCallback after its one failure report; nothing in this class assigns it.
	 */
	TakeoverDelegate delegate;

	@Override
	public void loadTakeover(String zone, TakeoverDelegate callback) {
		// Flurry gives no takeover here, so every call fails at once and no callback is held.
		callback.takeoverLoadFailed();
	}

	@Override
	public void logEvent(String name, Map<String, Object> parameters) {
		FlurryAgent.logEvent(name, parameters, false);
	}

	@Override
	public void logStartEvent(String name, Map<String, Object> parameters) {
		// The true flag makes this a timed event, which logEndEvent later closes by the same name.
		FlurryAgent.logEvent(name, parameters, true);
	}

	@Override
	public void logEndEvent(String name, Map<String, Object> parameters) {
		// Parameters are ignored here; the name alone picks the timed event to end.
		FlurryAgent.endTimedEvent(name);
	}

	@Override
	public void initialize(VariableProvider data) {
		FlurryAgent.getAppCircle().setAppCircleCallback(new FlurryCallback());
		FlurryAgent.setVersionName(Manager.getApplicationVersion());
		FlurryAgent.setReportLocation(false);
		FlurryAgent.setLogEnabled(true);
		// The session starts on the manager's context, keyed by the apiKey entry converted to a
		// string.
		FlurryAgent.onStartSession(Manager.getContext(), data.get("apiKey").toString());
	}

	@Override
	public void reconfigure(VariableProvider data) {
		initialize(data);
	}
}
