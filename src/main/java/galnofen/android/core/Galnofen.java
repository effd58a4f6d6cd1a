/*
 * Exposes the SDK as static entry points backed by one singleton, INSTANCE, which also supplies
 * the context and device data that the managers it builds ask for through the GalnofenContext and
 * GalnofenServices interfaces. boot stores a configuration and then wires the store, device id,
 * API manager, envars, plugin manager and mediation manager in a fixed order; isBoot only checks
 * whether a configuration is stored. After that, the static calls reach those managers through
 * INSTANCE, mostly inside try blocks that log failures and report them to a listener when one is
 * given. UI work such as version checks, customer support, more apps and offers is posted to a
 * Handler on the main Looper. Activity lifecycle hooks forward to the mediation manager; onCreate
 * also boots and onResume also sends installation tracking.
 */
package galnofen.android.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import galnofen.android.core.api.ApiManager;
import galnofen.android.core.api.concurrent.ApiThreadPoolExecutor;
import galnofen.android.core.banner.BannerSize;
import galnofen.android.core.concurrent.UnbounedThreadpoolExecutor;
import galnofen.android.core.configuration.ContextMetadataConfiguration;
import galnofen.android.core.configuration.GalnofenConfigurationImpl;
import galnofen.android.core.configuration.GalnofenMode;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.mediation.Lifecycle;
import galnofen.android.core.mediation.MediationManager;
import galnofen.android.core.messages.MessageType;
import galnofen.android.core.plugin.Listeners.AdListener;
import galnofen.android.core.plugin.Listeners.MessagesListener;
import galnofen.android.core.plugin.Listeners.OffersListener;
import galnofen.android.core.plugin.Listeners.TakeoverListener;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.interfaces.TakeoverPlugin;
import galnofen.android.core.services.DeviceId;
import galnofen.android.core.services.Envars;
import galnofen.android.core.services.InstallationTracker;
import galnofen.android.core.services.Store;
import galnofen.android.core.ui.CSSingleCallTakeoverListener;
import galnofen.android.core.ui.ForceShowTakeoverListener;
import galnofen.android.core.ui.SpinnerTakeoverListener;
import galnofen.android.plugins.OffersPlugin;
import galnofen.android.plugins.VersionPlugin;
import galnofen.android.util.Logger;
import galnofen.android.util.OrientationLocker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.odinmobile.android.ODIN;

public class Galnofen implements GalnofenContext, GalnofenServices {

	/**
	 * The single shared instance; the private constructor keeps all state here, and every field
	 * below stays null until onBoot fills it.
	 */
	public final static Galnofen INSTANCE = new Galnofen();
	private static Logger log = new Logger(Galnofen.class);
	/**
	 * Non-null only after a boot whose steps all succeeded; isBoot reads this reference, and the
	 * context, metadata and package getters go through it, so they throw before boot.
	 */
	private AtomicReference<ContextMetadataConfiguration> configuration = new AtomicReference<ContextMetadataConfiguration>(null);
	
	private TaskScheduler taskScheduler;
	private Handler callbackHandler;
	private Store store;
	private Envars envars;
	private DeviceId deviceId;
	/**
	 * Built in onBoot and null until then, so the static calls that reach these managers fail into
	 * their catch blocks before boot.
	 */
	ApiManager apiManager;
	PluginManager pluginManager;
	MediationManager mediationManager;

	private Galnofen() {

	}

	/**
	 * A null key is turned into a GalnofenException so it takes the same logged path as any other
	 * failure, and nothing is thrown to the caller.
	 */
	public static void actionComplete(final String actionKey) {

		try {
			if (actionKey == null) {
				throw new GalnofenException("actionKey null");
			}
			
			INSTANCE.getMediationManager().actionComplete(actionKey);

		} catch (Exception e) {
			log.w(e);
		}

	}

	/**
	 * Shared by all the onXxx lifecycle hooks; any failure, including a null mediation manager
	 * before boot, is only logged at debug level.
	 */
	private static void boardcastLifecycle(Lifecycle lifecycle, Activity activity) {

		try {
			INSTANCE.getMediationManager().boardcastActivityLifecycle(lifecycle, activity);
		} catch (Exception e) {
			log.d(e);
		}

	}

	/**
	 * Builds the configuration from the given context, which is how onCreate can pass its Activity
	 * straight in.
	 */
	public static void boot(Context context) {

		boot(new GalnofenConfigurationImpl(context));

	}
	
	/**
	 * Same as boot(Context), but the extra API parameters are handed to the configuration.
	 */
	public static void boot(Context context, String extraApiParams) {
		boot(new GalnofenConfigurationImpl(context, extraApiParams));		
	}

	public static void boot(ContextMetadataConfiguration configuration) {
		// onBoot runs only while no configuration is stored, so after a successful boot later
		// calls, such as one per onCreate, do nothing, while after a failed boot the next call
		// tries again.
		if (!INSTANCE.isBoot()) {
			INSTANCE.onBoot(configuration);
			log.d("Galnofen Loaded");
		}
	}

	/**
	 * On any failure the listener, if given, gets onMessagesFailed with a new exception in place
	 * of the original one.
	 */
	public static void checkMessages(MessagesListener listener, MessageType... messageTypes) {

		try {
			INSTANCE.getMediationManager().checkMessages(listener, messageTypes);
		} catch (Exception e) {
			log.d(e);
			if (listener != null) {
				listener.onMessagesFailed(new GalnofenException("failed to check message"));
			}
		}

	}
	
	/**
	 * Creates a new InstallationTracker and sends it on each call; it runs from every onResume and
	 * needs a booted context.
	 */
	private void checkReferral(){
		InstallationTracker tracker = new InstallationTracker(getContext());
		tracker.send();
	}

	public static void checkVersionUpdate(final Activity activity) {

		try {
			if (activity == null) {
				throw new GalnofenException("activity null");
			}

			// The plugin lookup and cast run inside the posted Runnable, so a missing or mistyped
			// version plugin is logged on the main thread and not reported to the caller.
			INSTANCE.getCallbackHandler().post(new Runnable() {
				public void run() {
					try {
						VersionPlugin plugin  = (VersionPlugin)INSTANCE.getPluginManager().getPlugin("version");						
						plugin.checkVersion(activity);
					} catch (Exception e) {
						log.d(e);
					}
				}
			});

		} catch (Exception e) {
			log.d(e);
		}

	}

	/**
	 * Never returns null on failure: any exception, such as the plugin being absent before boot,
	 * yields an empty JSONObject.
	 */
	public static JSONObject getOffers() {
		JSONObject offers;
		
		try {
			offers = INSTANCE.getPluginManager().getPlugin(OffersPlugin.class).getOffers();
		} catch (Exception e) {
			log.d(e);			
			offers = new JSONObject();
		}

		return offers;
	}

	/**
	 * True only when a moreapps entry exists in the envars JSON, at top level or under
	 * galnofen.plugins, and the moreapps plugin then reports itself available for empty arguments;
	 * every exception gives false without logging.
	 */
	public static boolean hasMoreApps() {
		try {
			JSONObject envar = INSTANCE.getEnvars().getJson().optJSONObject("moreapps");
			
			// fall back to the entry nested under galnofen.plugins
			if(envar == null) {
				JSONObject galnofen  = INSTANCE.getEnvars().getJson().optJSONObject("galnofen");
				if(galnofen != null) {
					JSONObject plugins = galnofen.optJSONObject("plugins");
					if(plugins != null) {
						envar = plugins.optJSONObject("moreapps");
					}
				}
			}
			
			boolean show = false;			
			if (envar != null) {
				TakeoverPlugin moreappsPlugin = (TakeoverPlugin) INSTANCE.getPluginManager().getPlugin("moreapps");
				show = moreappsPlugin.isAvailable("", "");			
			}

			return show;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True only for a non-empty offers feed; a null feed or a missing plugin throws inside the try
	 * and yields false.
	 */
	public static boolean hasOffers() {		
		try {
			JSONArray jsonArray = INSTANCE.getPluginManager().getPlugin(OffersPlugin.class).getFeed();	
			
			return jsonArray.length() > 0;
		} catch (Exception e) {
			log.d(e);	
		}

		return false;
	}

	/**
	 * A null activity throws inside the try and is reported to the listener as onBannerFailed.
	 */
	public static void loadAd(String placement, AdListener listener, Activity activity) {

		try {
			MediationManager mediationManager = INSTANCE.getMediationManager();
			Display display = activity.getWindowManager().getDefaultDisplay();

			// The banner size is chosen from the shorter screen side: an 800x1280 display has a
			// minimum of 800, which is at least 768, so it gets Size720x120, while 480x800 gives
			// 480 and gets Size320x50.
			if (Math.min(display.getHeight(), display.getWidth()) >= 768) {
				mediationManager.loadAd(BannerSize.Size720x120, placement, listener, activity);
			} else {
				mediationManager.loadAd(BannerSize.Size320x50, placement, listener, activity);

			}

		} catch (Exception e) {
			log.d(e);
			if (listener != null) {
				listener.onBannerFailed("failed to loadAd");
			}
		}

	}

	public static void loadAd(BannerSize size, String placement, AdListener listener, Activity activity) {
		
		try {

			INSTANCE.getMediationManager().loadAd(size, placement, listener, activity);
			
		} catch (Exception e) {
			log.d(e);
			if (listener != null) {
				listener.onBannerFailed("failed to loadAd");
			}
		}
	}

	/**
	 * There is no try block here, so any exception, including a null mediation manager before
	 * boot, reaches the caller.
	 */
	public static void loadTakeover(String placement, TakeoverListener listener, Activity activity) {
		INSTANCE.getMediationManager().loadTakeover(placement, listener, activity);
	}
	
	public static void logEvent(final String name, final Map<String, String> keyValue){
		
		try {
			INSTANCE.getMediationManager().logEvent(name, keyValue);
		} catch (Exception e) {
			log.d(e);			
		}		
	}

	/**
	 * Boots first so that the onCreate broadcast below finds a mediation manager on the very first
	 * Activity.
	 */
	public static void onCreate(Activity activity) {
		boot(activity);
		boardcastLifecycle(Lifecycle.onCreate, activity);
	}

	public static void onDestroy(Activity activity) {
		boardcastLifecycle(Lifecycle.onDestroy, activity);
	}

	public static void onPause(Activity activity) {
		boardcastLifecycle(Lifecycle.onPause, activity);
	}

	public static void onRestart(Activity activity) {
		boardcastLifecycle(Lifecycle.onRestart, activity);
	}

	/**
	 * Besides the broadcast, each resume sends installation tracking through checkReferral.
	 */
	public static void onResume(Activity activity) {
		boardcastLifecycle(Lifecycle.onResume, activity);
		INSTANCE.checkReferral();
	}

	public static void onStart(Activity activity) {
		boardcastLifecycle(Lifecycle.onStart, activity);
	}

	public static void onStop(Activity activity) {
		boardcastLifecycle(Lifecycle.onStop, activity);
	}

	public static void showCustomerSupport(final Activity activity) {
		
		try {
			if (activity == null) {
				throw new GalnofenException("activity null");
			}

			INSTANCE.getCallbackHandler().post(new Runnable() {
				public void run() {
					try {
						
						// Skips the request while CSSingleCallTakeoverListener reports that one is
						// already running.
						if(!CSSingleCallTakeoverListener.getRunning().get()) {
							TakeoverPlugin plugin = (TakeoverPlugin) INSTANCE.getPluginManager().getPlugin("customersupport");
							// The listeners are nested with CSSingleCallTakeoverListener
							// outermost, then the orientation locker, the spinner, and
							// ForceShowTakeoverListener innermost.
							TakeoverListener listener = new CSSingleCallTakeoverListener(
									new OrientationLocker.OrientationLockerTakeoverListener(
											new SpinnerTakeoverListener(new ForceShowTakeoverListener(), activity),
									activity));
							plugin.loadTakeover("", listener, activity);							
						}

					} catch (Exception e) {
						// Clears the running flag so that a failed attempt does not block the next
						// showCustomerSupport call.
						CSSingleCallTakeoverListener.setRunning(false);
						log.d(e);
					}
				}
			});

		} catch (Exception e) {
			log.d(e);
		}

	}

	public static void showMoreApps(final Activity activity) {

		try {
			// hasMoreApps is checked first on the calling thread, so when it returns false a null
			// activity is never reported.
			if (hasMoreApps()) {
				
				if (activity == null) {
					throw new GalnofenException("activity null");
				}

				INSTANCE.getCallbackHandler().post(new Runnable() {
					public void run() {
						try {
							TakeoverPlugin moreappsPlugin = (TakeoverPlugin) INSTANCE.getPluginManager().getPlugin("moreapps");
							TakeoverListener listener = new SpinnerTakeoverListener(
									new ForceShowTakeoverListener(), activity);
							moreappsPlugin.loadTakeover("", listener, activity);

						} catch (Exception e) {
							log.d(e);
						}
					}
				});
			}

		} catch (Exception e) {
			log.d(e);
		}

	}

	public static void showOffers(final OffersListener listener, final Activity activity) {

		try {
			// Posted like showMoreApps, so the chooser dialog is built on the handler's thread.
			INSTANCE.getCallbackHandler().post(new Runnable() {
				public void run() {
					try {
						OffersPlugin offersPlugin = INSTANCE.getPluginManager().getPlugin(OffersPlugin.class);
						offersPlugin.showOffers(listener,activity);
					} catch (Exception e) {
						log.d(e);
						if (listener != null) {
							// Failures inside the posted task reach the listener on the main
							// thread, while a failure to post reaches it on the caller's thread.
							listener.didFailedToLoadTakeover();
						}
					}
				}
			});
			
		} catch (Exception e) {
			log.d(e);
			if (listener != null) {
				listener.didFailedToLoadTakeover();
			}
		}
	}

	public static void updateEnvars() {
		try {
			INSTANCE.getEnvars().update();
		} catch (GalnofenException e) {
			// Only GalnofenException is caught here. Runtime exceptions, such as a null Envars
			// before boot, propagate.
			e.printStackTrace();
		}
	}

	@Override
  public String getAndroidId() {
	  return Settings.Secure.getString(getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);

  }

	@Override
	public String getApiKey() {
		// Returns an empty string when the key is absent.
		return getMetadata().containsKey(Constants.METADATA.KEY_APIKEY) ? getMetadata().getString(
		    Constants.METADATA.KEY_APIKEY) : "";
	}
		
	@Override
  public ApiManager getApiManager(){
		return apiManager;
	}

	@Override
  public Locale[] getAvaLocale() {
	  return Locale.getAvailableLocales();
  }

	@Override
  public String getBuildId() {
	  return Build.ID;
  }

	@Override
	public String getBundleConfiguration() {
		return getConfiguration().getBundleConfiguration();
	}

	@Override
  public Handler getCallbackHandler() {
	  return callbackHandler;
  }

	@Override
	public ContextMetadataConfiguration getConfiguration() {
		return configuration.get();
	}

	@Override
	public Context getContext() {
		return getConfiguration().getContext();
	}
	
	@Override
	public DeviceId getDeviceId() {
		return deviceId;
	}

	@Override
  public String getDeviceManufacturer() {
	  return Build.MANUFACTURER;
  }

	@Override
  public String getDeviceModel() {
	  return Build.MODEL;
  }

	@Override
  public String getDeviceScreenSize() {
	  WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	  Display display = wm.getDefaultDisplay();
	  // Width comes first, as in 720x1280.
	  return String.format("%dx%d", display.getWidth(), display.getHeight());
  }

	@Override
	public Envars getEnvars() {
		return envars;
	}

	@Override
  public String getFingerprint() {
	  return Build.FINGERPRINT;
  }

	@Override
  public Locale getLocale() {
		return Locale.getDefault();
  }
	
	public MediationManager getMediationManager(){
		return mediationManager;
	}

	@Override
	public Bundle getMetadata() {
		return getConfiguration().getMetadata();
	}
	
	@Override
	public NetworkInfo getNetworkInfo(){		
		
		ConnectivityManager connMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);	
		
		// Null when there is no connectivity service or no active network; isOnline treats both
		// cases as offline.
		return connMgr != null ? connMgr.getActiveNetworkInfo() : null;		
	}

	@Override
  public String getOSCodename() {
	  return Build.VERSION.CODENAME;
  }

	@Override
  public String getOSIncremental() {
	  return Build.VERSION.INCREMENTAL;
  }

	@Override
  public String getOSRelease() {
	  return android.os.Build.VERSION.RELEASE;
  }
	
	@Override
  public String getOdin1() {	  
		return ODIN.getODIN1(getContext());
  }

	@Override
  public int getOsApiVersion() {
	  return Build.VERSION.SDK_INT;
  }

	@Override
	public String getPackageName() {
		return getContext().getPackageName();
	}

	@Override
	public int getPackageVersionCode() {
		// Stays 0 if the package lookup fails.
		int version = 0;

		try {
			version = getContext().getPackageManager()
					.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			log.e("Failed to get Package Version");
		}

		return version;
	}

	@Override
	public String getPackageVersionName() {
		// Stays null if the package lookup fails.
		String version = null;

		try {
			version = getContext().getPackageManager()
					.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			log.e("Failed to get Package Version");
		}

		return version;
	}
	
	public PluginManager getPluginManager(){
		return pluginManager;
	}

	@Override
  public String getProduct() {
	  return Build.PRODUCT;
  }

	@Override
	public GalnofenMode getRunMode() {

		// The metadata mode is matched case-sensitively: testing maps to TEST, debug to DEBUG, and
		// any other value or a missing key to PRODUCTION.
		String mode = "";

		if (getMetadata().containsKey(Constants.METADATA.KEY_MODE)) {
			mode = getMetadata().getString(Constants.METADATA.KEY_MODE);
		}

		if (mode.equals("testing")) {
			return GalnofenMode.TEST;
		} else if (mode.equals("debug")) {
			return GalnofenMode.DEBUG;
		} else {
			return GalnofenMode.PRODUCTION;
		}

	}

	@Override
	public Store getStore() {
		return store;
	}

	@Override
	public TaskScheduler getTaskScheduler() {
		return taskScheduler;
	}

	@Override
	public String getTeleponyId() {

		// A null id from the manager, or any exception while reading it, makes the method return
		// the four-letter string "null" and never a null reference.
		String teleponyId = null;
		
		try {
			TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
			teleponyId = manager.getDeviceId();
		} catch (ClassCastException e) {
			log.d(e);
		} catch (Exception e) {
			log.d(e);			
		}

		return teleponyId == null ? "null" : teleponyId;
	}

	public boolean isBoot() {
		return configuration.get() != null;
	}
	
	@Override
	public boolean isOnline() {
		
		NetworkInfo info = getNetworkInfo();
		
		// A network that is still connecting already counts as online.
		return info != null && info.isConnectedOrConnecting();
	}

	public void onBoot(ContextMetadataConfiguration configuration) {
		try {
			// The configuration is stored first, as the steps below read it. If a step throws it is
			// cleared again, so isBoot() stays false and the next boot call runs onBoot anew.
			this.configuration.set(configuration);
			// The Handler binds to the main Looper, so boot may run on any thread (such as a
			// first IapManager.getInstance off the main thread) and UI callbacks run on the main one.
			callbackHandler = new Handler(Looper.getMainLooper());

			// TaskScheduler work that asks for a thread runs on this shared executor.
			taskScheduler = new TaskScheduler(UnbounedThreadpoolExecutor.SHARED_EXECUTOR);

			// The store is initialised before DeviceId, which is built on top of it, and
			// apiManager is created before Envars, which takes it as a dependency.
			store = new Store(this);
			store.init();
			deviceId = new DeviceId(store,this);

			apiManager = new ApiManager(new ApiThreadPoolExecutor(2, 4, 10L, 30L, TimeUnit.SECONDS),this);
			apiManager.prestartCoreThread();

			// Envars and PluginManager are both constructed before either is initialised;
			// envars.init runs before pluginManager.init, and the mediation manager, which takes
			// both, is created last.
			envars = new Envars(store, apiManager, this, taskScheduler);
			pluginManager = new PluginManager(this, this);			
			
			envars.init();			
			pluginManager.init();
			mediationManager = new MediationManager(pluginManager, envars);
		} catch (Exception e) {
			// Fields assigned before the failure keep their objects; only the configuration is
			// cleared.
			log.e(e);			
			this.configuration.set(null);
		}
	}
}
