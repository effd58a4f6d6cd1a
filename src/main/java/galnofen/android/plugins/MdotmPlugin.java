/*
 * Reports install and completed-action events by loading a remote conversion-tracking URL in a
 * zero-size WebView attached to the current activity's view tree. The lifecycle callbacks store
 * the activity from create, start, restart and resume and clear it on pause, stop and destroy.
 * reportEvent sends right away when an activity is held, otherwise it queues the event in
 * pendingList, which setActivity flushes as soon as an activity is set again. logEvent has an
 * empty body, so events come only from init and actionComplete.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.interfaces.PpaPlugin;
import galnofen.android.core.services.EnvarsListener;
import galnofen.android.util.Logger;

@Plugin(preload=true, version="1.0")
public class MdotmPlugin extends BasePlugin implements
        galnofen.android.core.plugin.interfaces.AnalyticsPlugin, PpaPlugin, EnvarsListener {

	private Activity activity;

	private Logger log = new Logger(MdotmPlugin.class);


	private class PendingEvent {

		public String eventName;

		public Map<String, String> parameter;

		PendingEvent(String eventName, Map<String, String> parameter) {
			super();
			this.eventName = eventName;
			this.parameter = parameter;
		}
	}

	/**
	 * Holds events that arrived while no activity was set, in arrival order.
	 */
	ArrayList<PendingEvent> pendingList = new ArrayList<PendingEvent>();
	@Override
	public void logEvent(String eventName, Map<String, String> parameter) {
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		setActivity(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		setActivity(null);
		super.onDestroy(activity);
	}
	@Override
	public void init() {
		// If no activity is set yet when init runs, the install event is queued until the first
		// lifecycle callback that sets one.
		reportEvent("install", new HashMap<String, String>());
	}

	@Override
	public void onEnvarsChange() {
	}

	/**
	 * Reports the completed action as an event named by its key. The broadcast calls this on an
	 * executor thread, and the tracker is a view, so the report runs on the callback handler.
	 */
	@Override
	public void actionComplete(final String ppaKey) {
		getGalnofenContext().getCallbackHandler().post(new Runnable() {
			@Override
			public void run() {
				reportEvent(ppaKey, new HashMap<String, String>());
			}
		});
	}

	@Override
	public void onPause(Activity activity) {
		// Clearing the activity before the superclass call means events reported from here on are
		// queued instead of attached to a paused screen.
		setActivity(null);
		super.onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		super.onRestart(activity);

		setActivity(activity);
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		setActivity(activity);
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		setActivity(activity);
	}

	@Override
	public void onStop(Activity activity) {
		setActivity(null);
		super.onStop(activity);
	}

	private void reportMdotMAppEvent(Activity activity,String appId, String userToken, String eventId, String transactionId)
	{

		// The 0 by 0 layout keeps the WebView invisible while it loads the URL.
		WebView conversionTracker = new WebView(activity.getBaseContext());

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
		conversionTracker.setLayoutParams(layoutParams);
		
		// When useDeviceId is false, both identifiers stay empty strings in the URL.
		boolean useDeviceId = getEnvars().optBoolean("useDeviceId", true);
		
		String deviceId = "";
		String imei = "";
		if (useDeviceId) {
    		try {
    			// A null or failing lookup falls back to "0", so the URL always has a value for
    			// each identifier.
    			imei = getGalnofenContext().getTeleponyId();
    			if (imei == null) {
    				imei = "0";
    			}
    		} catch (Exception e) {
    			imei = "0";
    		}
		    
    		try {
    			deviceId = getGalnofenContext().getAndroidId();
    			if (deviceId == null) {
    				deviceId = "0";
    			}
    		} catch (Exception e) {
    			deviceId = "0";
    		}
		}
		
		String url = "http://ads.mdotm.com/ads/event.php?appid=" + URLEncoder.encode(appId) + "&usertoken=" + URLEncoder.encode(userToken) + "&eventid=" + URLEncoder.encode(eventId) + "&transactionid=" + URLEncoder.encode(transactionId) + "&deviceid=" + URLEncoder.encode(deviceId) + "&imei=" + URLEncoder.encode(imei);

		conversionTracker.getSettings().setJavaScriptEnabled(true);

		// The URL is loaded before the view is attached; any failure here is only logged at debug
		// level.
		try {
			conversionTracker.loadUrl(url);
			ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
			root.addView(conversionTracker);
		}
		catch (Exception e) {
			log.d("mdotmunitrack : MdotM Tracking Exception");
		}

	}

	public void reportEvent(String eventName, Map<String, String> parameters) {
		try {
			if (activity != null) {
				// The transaction id is made of "key:value " pairs cut to 32 characters; for
				// example {a=1} gives "a:1 ", and an empty map gives an empty string. HashMap
				// iteration order is not fixed, so the pair order can change.
				StringBuilder builder = new StringBuilder();
				for (String key : parameters.keySet()) {
					builder.append(key + ":" + parameters.get(key) + " ");
				}
				String transactionId = builder.toString();
				transactionId = transactionId.substring(0, Math.min(transactionId.length(), 32));
				// The package name serves as the app id and the install id as the user token.
				reportMdotMAppEvent(activity, getGalnofenContext()
						.getPackageName(), getGalnofenContext().getDeviceId()
						.getInstallId(), eventName, transactionId);
				log.d("mdotm report: \n event: %s \n param: %s", eventName, transactionId);
			} else {
				// The queued event keeps the caller's map reference, not a copy.
				pendingList.add(new PendingEvent(eventName, parameters));
			}
		} catch (Exception ex) {
			log.w(ex);
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		if (activity != null) {
			// has activity
			for (PendingEvent pendingEvent : pendingList) {
				this.reportEvent(pendingEvent.eventName, pendingEvent.parameter);
			}
			pendingList.clear();
		}
	}
}
