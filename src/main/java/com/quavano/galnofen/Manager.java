/*
 * Static facade of the SDK. initialize loads the bundled JSON configuration (envars) from a raw
 * resource and overlays any copy saved in private storage. It then creates and initializes twelve
 * plugins, starts a background HTTP worker and starts a timer that reschedules itself through the
 * UI thread. Public entry points fan calls out to every plugin implementing the matching
 * interface; banners and takeovers instead pick one plugin by weighted random mediation driven by
 * the configuration. request builds network calls and queues them in httpRequests;
 * ThreadTaskProcessor executes them off the UI thread, and HttpRequest.synchronize reports back on
 * the UI thread. All state is static and shared, and most methods rely on values set by
 * initialize.
 */
package com.quavano.galnofen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.quavano.galnofen.interfaces.AnalyticsPlugin;
import com.quavano.galnofen.interfaces.BannerAdsDelegate;
import com.quavano.galnofen.interfaces.BannerAdsPlugin;
import com.quavano.galnofen.interfaces.EnvarsPlugin;
import com.quavano.galnofen.interfaces.MessageDelegate;
import com.quavano.galnofen.interfaces.MessagePlugin;
import com.quavano.galnofen.interfaces.OfferWallPlugin;
import com.quavano.galnofen.interfaces.Plugin;
import com.quavano.galnofen.interfaces.RequestDelegate;
import com.quavano.galnofen.interfaces.TakeoverDelegate;
import com.quavano.galnofen.interfaces.TakeoverPlugin;
import com.quavano.galnofen.interfaces.VariableProvider;
import com.quavano.galnofen.interfaces.VersionDelegate;
import com.quavano.galnofen.interfaces.VersionPlugin;
import com.quavano.galnofen.json.JSONObject;
import com.quavano.galnofen.json.JSONTokener;
import com.quavano.galnofen.plugins.Adcolony;
import com.quavano.galnofen.plugins.Admob;
import com.quavano.galnofen.plugins.Analytics;
import com.quavano.galnofen.plugins.Chartboost;
import com.quavano.galnofen.plugins.Envars;
import com.quavano.galnofen.plugins.Flurry;
import com.quavano.galnofen.plugins.Inbox;
import com.quavano.galnofen.plugins.Mopub;
import com.quavano.galnofen.plugins.Moreapps;
import com.quavano.galnofen.plugins.Offers;
import com.quavano.galnofen.plugins.Tapjoy;
import com.quavano.galnofen.plugins.Version;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class Manager {
	/**
	 * Worker loop; a new one is started on each initialize call. It waits up to a day per poll,
	 * loops again on timeout and never exits.
	 */
	static class ThreadTaskProcessor implements Runnable {
		private ThreadTaskProcessor(){
			
		}
		
		@Override
		public void run() {
			while (true) {
				try {
					final HttpRequest task = httpRequests.poll(1,TimeUnit.DAYS);
					if (task!=null) {
						log("Running task "+task);
						try {
							// The blocking HTTP call runs here on the worker thread. Only the
							// delegate callback is posted to the UI thread, after run has stored
							// response and responseData on the task.
							task.run();
							
							appContext.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									task.synchronize();
								}
							});
						} catch (Exception e){
							// A failing task is logged and skipped, and the loop keeps serving
							// later requests.
							logError(e.toString());
						}
					}
				} catch (Exception e) {
					logError(e.toString());
				}
				
			}
		}
	}
	
	/**
	 * The host Activity, used for resources, private files, the class loader and runOnUiThread; it
	 * is null until initialize.
	 */
	static Activity appContext;
	static String version = "2.0.0";
	static List<Plugin> plugins = new ArrayList<Plugin>();
	static VariableProvider dataProvider = null;
	/**
	 * Root configuration object. loadVariables and JSONProvider.update change it, and any provider
	 * without data of its own reads from it.
	 */
	static JSONObject envars = null;
	static String envarsPath = "envars.json";
	/**
	 * Path segment of the request URL; initialize switches it to "test" when debug is set.
	 */
	static String commandNamespace = "studio";
	static String applicationVersion = "";
	static String galnofenURL = "https://sdk-gateway.example/api/";
	static String authenticationPassword = "";
	static String bundleId = "";
	static String resourceFile = "envars.json";
	static Timer timer = new Timer();
	/**
	 * Delay in milliseconds between synchronization ticks, read each time a tick is rescheduled.
	 */
	static long syncDelay = 250;
	/**
	 * request adds to this queue and ThreadTaskProcessor takes from it. It is created without a
	 * capacity limit, so add does not block.
	 */
	static BlockingQueue<HttpRequest> httpRequests = new LinkedBlockingQueue<HttpRequest>();
	static Thread httpRequestThread = null;
	
	
	public static class InitializeInfo {
		public Activity activity;
		public String packageName;
		public String appKey;
		public String appVersion;
		public boolean debug = false;
	}
	
	/**
	 * Provider over an optional JSONObject. With no data it reads the shared envars at each
	 * lookup, so it follows later changes to envars.
	 */
	static class JSONProvider implements VariableProvider
	{
		JSONObject data;
		
		public JSONProvider(JSONObject d) {
			data = d;
		}
		
		public JSONProvider()
		{
			data = null;
		}
		
		public void update(JSONObject d)
		{
			// Setting both fields makes this provider's data the new global envars before it is
			// written to storage.
			data = d;
			envars = d;
			
			Manager.saveVariables();
		}
		
		public Object get(String name)
		{
			Object res = null;
			
			if (data!=null) {
				res = data.opt(name);
			} else {
				 res = envars.opt(name);
			}
			
			return res;
		}
	}
	
	/**
	 * Serializes envars and writes it to the private file envarsPath, replacing earlier contents.
	 * It returns false and logs on any write error. The bytes use the platform default charset.
	 */
	public static boolean saveVariables() {
		log("Saving envar copy to: "+envarsPath);
		String envarsText = envars.toString();
		
		log("Built output string: "+envarsText);
		
		boolean res = false;
		FileOutputStream out = null;
		try {
			out = appContext.openFileOutput(envarsPath, Context.MODE_PRIVATE);
			out.write(envarsText.getBytes());
			out.flush();
			out.close();
			res = true;
		} catch(Exception e) {
			logError(e.toString());
			if (out!=null) {
				try { out.close(); } catch(Exception ce) { }
			}
		}
		
		return res;
	}
	
	public static boolean loadVariables() {
		log("Loading envars copy from: "+envarsPath);
		
		boolean res = false;
		FileInputStream in;
		
		try {
			in = appContext.openFileInput(envarsPath);
			// available() is taken as the file length, and a single read fills the buffer.
			byte[] data = new byte[in.available()];
			BufferedInputStream reader = new BufferedInputStream(in);
			reader.read(data);
			reader.close();
			
			String envarsText = new String(data);
			
			log("LOADING DATA: "+envarsText);
			
			// Parsing happens before envars is cleared, so an unreadable or malformed file leaves
			// the current envars untouched and the method only returns false.
			JSONObject saved = new JSONObject(new JSONTokener(envarsText));
			
			// The existing envars object is refilled rather than replaced, so holders of that
			// reference see the saved values. Keys absent from the saved copy are dropped.
			envars.clear();
			for (Map.Entry<String, Object> e:saved.getMap().entrySet()) {
				envars.put(e.getKey(), e.getValue());
			}
			
			res = true;
		} catch(Exception e) {
			logError(e.toString());
		}
		
		return res;
	}
	
	public static void log(String msg) {
		Log.i("GALNOFEN",msg);
	}
	
	public static void logError(String msg) {
		Log.e("GALNOFEN",msg);
	}

	/**
	 * Takes effect at the next reschedule, because each tick reads syncDelay when it schedules the
	 * following one.
	 */
	public static void setSynchronizationRate(long rate) 
	{
		syncDelay = rate;
	}
	
	/**
	 * Looks up the plugin's config under its lowercased name at the top level first, then under
	 * galnofen.plugins. Cast errors in the fallback are swallowed. If nothing is found, the whole
	 * envars provider is returned.
	 */
	private static VariableProvider getPluginConfig(String pluginName) {
		String lowerName = pluginName.toLowerCase();
		
		// A top-level value under this key that is not a JSONObject throws ClassCastException
		// here, outside the try below.
		JSONObject pluginData = (JSONObject)dataProvider.get(lowerName);
		
		if (pluginData==null) {
			try {
				JSONObject gdata = (JSONObject)dataProvider.get("galnofen");
				
				if (gdata!=null && gdata.has("plugins")) { 
					gdata = (JSONObject)gdata.get("plugins");
					
					if (gdata.has(lowerName)) {
						pluginData = (JSONObject)gdata.get(lowerName);
					} 
				}
			} catch (Exception e) {
				
			}
		}
		
		return (pluginData==null)?dataProvider:new JSONProvider(pluginData);
	}
	
	/**
	 * Messaging methods
	 */
	
	/**
	 * 
	 * @param delegate Callback object
	 * @param getMessageOptions Options object
	 */
	public static void getMessages(MessagePlugin.GetMessageOptions getMessageOptions, MessageDelegate delegate) {
		// One request object is shared by all message plugins, so their results collect in one
		// place.
		MessageRequestImpl requestObj = new MessageRequestImpl(delegate, getMessageOptions);
		
		for (Plugin p: plugins) {
			if (p instanceof MessagePlugin) {
				((MessagePlugin)p).requestMessages(requestObj);
			}
		}
		
		// The delegate is called here only if isCompleted() is already true once every message
		// plugin has been asked.
		if (requestObj.isCompleted()) {
			requestObj.callDelegate();
		}
	}
	
	public static void getEnvars() {
		for (Plugin p:plugins) {
			if (p instanceof EnvarsPlugin) {
				((EnvarsPlugin)p).getEnvars();
			}
		}
	}
	
	private static Plugin getPlugin(String pluginName)
	{
		Plugin res = null;
		
		// Converts the name to simple-class-name case: "abc" or "ABC" becomes "Abc", which matches
		// classes such as Envars. An empty name throws in substring.
		String intercap = pluginName.toLowerCase().substring(1);
		String properCase = pluginName.substring(0, 1).toUpperCase()+intercap;
		for (Plugin p:plugins) {
			if (p.getClass().getSimpleName().equals(properCase)) {
				res = p;
				break;
			}
		}
		
		return res;
	}
	
	public static void reconfigurePlugins() {
		for (Plugin p:plugins) {
			// Each plugin receives the config that getPluginConfig returns for its class name. A
			// failure in one plugin is logged, and the remaining plugins are still reconfigured.
			String pluginName = p.getClass().getSimpleName();
			log("Reconfiguring plugin "+pluginName);
			
			 try {
				 p.reconfigure(getPluginConfig(pluginName));
			 } catch (Exception e) {
				 logError(e.toString());
			 }
		}
	}
	
	/**
	 * Advertisement methods
	 */
	public static void closeBannerAds() {
		for (Plugin p:plugins) {
			if (p instanceof BannerAdsPlugin) {
				((BannerAdsPlugin)p).closeAds();
			}
		}
	}
	
	public static void loadBannerAds(String name, BannerAdsPlugin.BannerAdOptions options) {
		loadBannerAds(name, options, null, null);
	}
	
	public static void loadBannerAds(String name, BannerAdsPlugin.BannerAdOptions options, BannerAdsDelegate delegate) {
		loadBannerAds(name, options, delegate, null);
	}
	
	public static void loadBannerAds(String zone, BannerAdsPlugin.BannerAdOptions options, BannerAdsDelegate delegate, List<String> exclusions) {
		// Mediation returns a lowercased plugin name, which getPlugin converts back to class-name
		// case.
		String plugin = performMediation(MediationType.MEDIATION_ADS, zone, exclusions);
		if (plugin==null) {
			throw new IllegalStateException("Unable to perform Ad mediation for zone: "+zone);
		} 
		log("Loading Banner Ads from "+plugin);
		
		Plugin p = getPlugin(plugin);
		if (p==null) {
			throw new IllegalStateException("Unable to find BannerAd plugin: "+plugin);
		}  else if (!(p instanceof BannerAdsPlugin)) {
			throw new IllegalStateException("Plugin does not implement BannerAds interface: "+plugin);
		} else if (!(delegate instanceof PendingBannerAdRequest)) {
			// On the first attempt the caller's delegate is wrapped so the zone, options and
			// chosen plugin travel with the request. When that wrapper is passed back in,
			// nextAttempt switches it to the newly chosen plugin instead of wrapping again.
			delegate = new PendingBannerAdRequest((BannerAdsPlugin)p, options, delegate, zone);
		} else {
			((PendingBannerAdRequest)delegate).nextAttempt((BannerAdsPlugin)p);
		}
		
		((BannerAdsPlugin)p).loadAds(options, delegate);
	}
	
	public static void showOfferWall(TakeoverDelegate delegate) {
		for (Plugin p:plugins) {
			if (p instanceof OfferWallPlugin) {
				((OfferWallPlugin)p).showOfferWall(delegate);
			}
		}
	}
	
	public static int getOfferCount() {
		int count = 0;
		
		for (Plugin p:plugins) {
			if (p instanceof OfferWallPlugin) {
				// Totals the counts of all offer-wall plugins; the result is 0 when none are
				// registered.
				count+=((OfferWallPlugin)p).getOfferCount();
			}
		}
		
		return count;
	}
	
	
	public static void loadTakeover(String name, TakeoverDelegate delegate) {
		loadTakeover(name, delegate, null);
	}
	public static void loadTakeover(String zone, TakeoverDelegate cb, List<String> exclusions) {
		String plugin = performMediation(MediationType.MEDIATION_TAKEOVER, zone, exclusions);
		if (plugin==null) {
			throw new IllegalStateException("Unable to perform Takeover mediation for zone: "+zone);
		} 
		
		log("Loading Takeover from "+plugin);
		
		Plugin p = getPlugin(plugin);
		if (p==null) {
			throw new IllegalStateException("Unable to find Takeover plugin: "+plugin);
		}  else if (!(p instanceof TakeoverPlugin)) {
			throw new IllegalStateException("Plugin does not implement Takeover interface: "+plugin);
		} else if (!(cb instanceof PendingTakeoverRequest)) {
			// Same wrap-or-retry handling as loadBannerAds, applied to takeover delegates.
			cb = new PendingTakeoverRequest((TakeoverPlugin)p, cb, zone);
		} else {
			((PendingTakeoverRequest)cb).nextAttempt((TakeoverPlugin)p);
		}
		
		((TakeoverPlugin)p).loadTakeover(zone, cb);
	}
	
	public static enum MediationType {
		MEDIATION_ADS, MEDIATION_TAKEOVER
	};
	
	private static String performMediation(MediationType type, String name, List<String> exclusions) {
		String selectedName = null;
		
		// Mediation settings are looked up like a plugin named "mediation". Without a dedicated
		// section, the whole envars provider is searched for "ads" or "takeovers".
		VariableProvider provider = getPluginConfig("mediation");
		
		if (provider==null) {
			logError("No mediation data available");
			return null;
		} else {
			JSONObject source = (JSONObject)provider.get(type == MediationType.MEDIATION_TAKEOVER?"takeovers":"ads");
			if (source==null) {
				logError("No mediation type data available: "+type);
				return null;
			} else if (!source.has(name)) {
				logError("No mediation zone available: "+name);
				return null;
			} 
			
			JSONObject weights = null;
			try {
				// Each zone maps plugin names to integer weights.
				weights = (JSONObject)source.get(name);
			} catch (Exception e) {
				weights = null;
			}
			
			if (weights.getMap().size()==0)
			{
				logError("No mediation entries available");
				return null;
			}
			else {
				float total = 0;
				for (Entry<String,Object> entry: weights.getMap().entrySet()) {
					// Exclusions are matched against the lowercased key, so only lowercase names
					// in the list take effect.
					if (exclusions==null || !exclusions.contains(entry.getKey().toLowerCase())) {
						// A weight that is not an Integer throws ClassCastException at this cast.
						total += (Integer)entry.getValue();
					}
				}
				
				List<String> candidates = new ArrayList<String>();
				for (Entry<String,Object> entry: weights.getMap().entrySet()) {
					if (exclusions==null || !exclusions.contains(entry.getKey().toLowerCase())) {
						float weight = (Integer)entry.getValue()/total;
						
						// weight*total gives back the integer weight, so each plugin appears as
						// many times as its weight. For {"Abc":3,"Def":1} the total is 4, Abc gets
						// round(0.75*4)=3 copies and Def gets 1, giving [abc,abc,abc,def].
						int copyCount = Math.round(weight*total);
						for (int x=0; x < copyCount; x++) {
							candidates.add(entry.getKey().toLowerCase());
						}
					}
				}
				
				if (candidates.isEmpty()) {
					throw new IllegalStateException("No services available to mediate from");
				}
				
				Random r = new Random();
				
				// nextFloat lies in [0,1), so the index stays below size. In the example above,
				// abc is picked with probability 3/4.
				int selected = (int)(r.nextFloat()*candidates.size());
				selectedName = candidates.get(selected);
			}
		}
		
		return selectedName;
	}
	
	public static Object getVariable(String key) {
		// Reads through the root provider, so initialize must have set dataProvider first.
		return dataProvider.get(key);
	}
	
	public static void initialize(InitializeInfo info) {
		appContext = info.activity;
		authenticationPassword = info.appKey;
		applicationVersion = info.appVersion;
		bundleId = info.packageName;
		


		// The worker starts before configuration loads, so requests queued during plugin
		// initialization below are processed as they arrive.
		httpRequestThread = new Thread(new ThreadTaskProcessor());
		httpRequestThread.start();

		
		if (info.debug) {
			commandNamespace = "test";
		}
		
		log("INITIALIZATION BEGIN");
		log("Loading envars config file resource: "+info.packageName);
		
		try {
			
			// The raw resource is the one named after the package with dots replaced by
			// underscores.
			int resourceId = getEnvarsId(info.packageName);
			InputStream resourceStream = info.activity.getResources().openRawResource(resourceId);
			
			BufferedInputStream bistream = new BufferedInputStream(resourceStream);
			
			byte[] data = new byte[bistream.available()];
			bistream.read(data);
			bistream.close();
			
			envars = new JSONObject(new JSONTokener(new String(data)));
		} catch(Exception e) { 
			logError(e.toString());
			// Any failure reading or parsing the bundled config aborts initialization with
			// IllegalArgumentException, before any plugin is created.
			throw new IllegalArgumentException("Unable to load envars config file.");	
		}
		
		 // Load any available envars data copies
		loadVariables();
		
		// It has no data of its own, so every lookup goes to the current envars.
		dataProvider = new JSONProvider();
		plugins.add(new Envars());
    plugins.add(new Analytics());
		plugins.add(new Version());
		plugins.add(new Inbox());

		plugins.add(new Offers());
    plugins.add(new Moreapps());
    
		plugins.add(new Admob());
		plugins.add(new Mopub());
		plugins.add(new Chartboost());
    plugins.add(new Flurry());
    plugins.add(new Tapjoy());
    plugins.add(new Adcolony());

		for (Plugin p:plugins) {
			String pluginName = p.getClass().getSimpleName();
			log("Initializing plugin "+pluginName);
			// Plugins are initialized in the order they were added, each with its own config
			// section or else the whole envars.
			p.initialize(getPluginConfig(pluginName));
		}
		
		// Each tick hops onto the UI thread and schedules the next tick from there
		class SynchronizeTask extends TimerTask {
			@Override
			public void run() {
				class RunMe implements Runnable {
					@Override
					public void run() {
						timer.schedule(new SynchronizeTask(), syncDelay);
					}
				}
				
				appContext.runOnUiThread(new RunMe());
			}
		}
		
		// Starts the tick chain; each later tick is scheduled from the UI thread.
		timer.schedule(new SynchronizeTask(), syncDelay);
		
		log("INITIALIZATION COMPLETE");
	}
	
	private static int getEnvarsId(String packName) {
		// For example, "a.b.c" becomes field a_b_c in the generated R$raw class, which is loaded
		// by reflection from the Activity's own package.
		String fieldName = packName.replace('.','_');
		String packageName = appContext.getPackageName();
		int id = 0;
		
		try {
			Class<?> rawClass =  appContext.getClassLoader().loadClass(packageName+".R$raw");
			Field field = rawClass.getField(fieldName);
			
			// The field is a static int, so null is passed as the instance.
			id = field.getInt(null);
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid envars name: "+packName);
		}
		
		return id;
	}
	
	public static String getVersion() {
		return version;
	}
	
	public static Activity getContext() {
		return appContext;
	}
	
	/**
	 * HTTP access
	 */
	
	
	/**
	 * Does a Base64 encoding of an input string.
	 * 
	 * @param	txt	The string to be encoded
	 * @return	A Base64 encoded string 
	 */
	private static String base64Encode(String txt)
	{
		// The string is converted with the platform default charset before encoding with this
		// package's Base64 class.
		return Base64.encodeBytes(txt.getBytes());
	}
	
	static class HttpRequest {
		private HttpPost post;
		private RequestDelegate delegate;
		private HttpResponse response;
		private JSONObject responseData;
		
		public HttpRequest(HttpPost post, RequestDelegate delegate) { 
			this.post = post;
			this.delegate = delegate;
		}
		
		/**
		 * Runs on the worker thread with a fresh client per request. The body is parsed as JSON
		 * only for status 200, and only its first line is read.
		 */
		public void run() {
			HttpClient httpclient = new DefaultHttpClient();

			try {
				response = httpclient.execute(post);
				
				if (response.getStatusLine().getStatusCode()==200) {
					BufferedReader reader = 
						new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					
					responseData = new JSONObject(new JSONTokener(reader.readLine()));
				}
			} catch (Exception e) {
				Manager.logError(e.toString());
				// Clearing response makes synchronize report an error with a null response.
				response = null;
			} finally {
				// Closes the connection and with it the response stream.
				httpclient.getConnectionManager().shutdown();
			}
		}
		
		public void synchronize() { 
			// Success needs both a stored response and status 200. A non-200 response is passed to
			// requestError as it is, and a network failure passes null.
			if (response!=null && response.getStatusLine().getStatusCode()==200) {
				try {
					// The "params" and "header" objects of the response JSON go to the delegate.
					// Exceptions thrown by the delegate are logged, not propagated.
					delegate.requestComplete(response, (JSONObject)responseData.opt("params"), (JSONObject)responseData.opt("header"));
				} catch (Exception e) {
					Manager.logError(e.toString());
				}
			} else { 
				try {
					delegate.requestError(response);
				} catch (Exception e) {
					Manager.logError(e.toString());
				}
			}
			
		};
	}
	
	/**
	 * Queues a request for a remote method with no extra parameters.
	 * 
	 * @param	method		The remote method being invoked
	 * @param	cb		Callback for the result
	 */
	public static void request(String method, RequestDelegate cb) {
		request(method, new HashMap<String,Object>(), cb);
	}
	
	/**
	 * Builds a request for a remote method with optional parameters and queues it for sending.
	 * 
	 * @param	method		The remote method being invoked
	 * @param	params		Optional parameters
	 * @param	cb		Callback for the result
	 */
	public static void request(String method, Map<String, Object> params, RequestDelegate cb) {
		// With the defaults this is galnofenURL + "studio/commands/".
		String fullurl = galnofenURL + commandNamespace + "/commands/";
		
		
		try {
			// The body is a JSON object holding the method, the api version, a freshly built
			// device header and the optional params; request("x", cb) sends an empty params map.
			HttpPost httpPost = new HttpPost(fullurl);
			
			Map<String,Object> data = new HashMap<String, Object>();
			data.put("method", method);
			data.put("api", version);
			
			data.put("header", new JSONObject(JSONHeader.buildHeader()));
			
			if (params!=null) {
				data.put("params", params);
			}
			
			String txt = JSONObject.valueToString(data);
      
			log("POST data is: "+txt);
			
			// HTTP Basic credentials use the bundle id as the user and the app key as the
			// password.
			String authData = "Basic " + base64Encode(getBundleId() + ":" + authenticationPassword);
			
			StringEntity entity = new StringEntity(txt, "UTF-8");
			httpPost.setEntity(entity);
			
			httpPost.setHeader("Authorization",authData);
			httpPost.setHeader("Content-Type","application/json");
			
			log("Making request to: "+fullurl);
			// The request is only queued here. It is sent on the worker thread, and the callback
			// runs on the UI thread.
			httpRequests.add(new HttpRequest(httpPost, cb));
		} catch (Exception e) {
			logError(e.toString());
			try {
				// Errors while building the request are reported synchronously to the caller with
				// a null response.
				cb.requestError(null);
			} catch (Exception er) {
				logError(er.toString());
			}
		}
	}
	
	public static String getBundleId() {
		return bundleId;
	}
	
	public static String getApplicationVersion() {
		return applicationVersion;
	}
	
	public static void checkAppVersion(VersionDelegate callback) {
		for (Plugin p:plugins) {
			if (p instanceof VersionPlugin) {
				((VersionPlugin)p).checkVersion(callback);
			}
		}
	}
	
	public static void logEvent(String eventName) {
		logEvent(eventName, new HashMap<String,Object>());
	}
	
	public static void logEvent(String eventName, Map<String,Object> params) {
		// Every analytics plugin receives the same event name and params map.
		for (Plugin p:plugins) {
			if (p instanceof AnalyticsPlugin) {
				((AnalyticsPlugin)p).logEvent(eventName, params);
			}
		}
	}
	
	public static void logStartEvent(String name) {
		logStartEvent(name, new HashMap<String,Object>());
	}
	
	public static void logStartEvent(String eventName, Map<String,Object> params) {
		for (Plugin p:plugins) {
			if (p instanceof AnalyticsPlugin) {
				((AnalyticsPlugin)p).logStartEvent(eventName, params);
			}
		}
	}
	
	public static void logEndEvent(String name) {
		logEndEvent(name, new HashMap<String,Object>());
	}
	
	public static void logEndEvent(String eventName, Map<String,Object> params) {
		for (Plugin p:plugins) {
			if (p instanceof AnalyticsPlugin) {
				((AnalyticsPlugin)p).logEndEvent(eventName, params);
			}
		}
	}
}
