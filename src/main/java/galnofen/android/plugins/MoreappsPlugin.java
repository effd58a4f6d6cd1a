/*
 * Serves a takeover by opening a web page instead of a view of its own. loadTakeover builds the
 * URL with getUrl, which subclasses replace, and opens it with an ACTION_VIEW intent. All the work
 * runs on the UI thread, and WindowsInterceptor is attached to the activity and listener only
 * after the browser has started.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.Listeners.TakeoverListener;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.Logger;
import galnofen.android.util.WindowsInterceptor;

/**
 * Opens the more-apps page for this device, app and zone in the browser. It is available while the
 * envars hold a moreapps section. The listener hears shouldShowTakeover before the page opens,
 * didFinishedLoadingTakeover once it has opened, and onDismissTakeover when the activity has the
 * focus again; with no network, didFailedToLoadTakeover.
 */
@Plugin(version="1.0")
public class MoreappsPlugin extends BasePlugin implements TakeoverPlugin {
	private static Logger log = new Logger(MoreappsPlugin.class);

	@Override
	public void init() {
	}

	@Override
	public boolean isAvailable(String zone, String className) {
		return hasEnvars();
	}

	protected String getUrl(String zone) {
		String uid = getGalnofenContext().getAndroidId();
		// With no Android id, a fixed text is sent as uid instead.
		if (uid == null) uid = "UNKNOWN_ANDROID_ID";
		// Each part goes through Uri.encode, so a zone such as "a b" is sent as "a%20b".
		return "https://sdk.example/moreapps/android/?uid=" + Uri.encode(uid) + "&aid="
				+ Uri.encode(getGalnofenContext().getPackageName()) + "&zone=" + Uri.encode(zone);
	}

	@Override
	public void loadTakeover(String zone, String className, TakeoverListener listener, Activity activity) {
		// The class name is ignored.
		loadTakeover(zone, listener, activity);
	}

	@Override
	public void loadTakeover(final String zone, final TakeoverListener listener, final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String url = getUrl(zone);
				if (url == null || !getGalnofenContext().isOnline()) {
					listener.didFailedToLoadTakeover();
				} else if (listener.shouldShowTakeover()) {
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						log.d(e);
						listener.didFailedToLoadTakeover();
						// Returns so that neither the interceptor nor didFinishedLoadingTakeover
						// follows a failed start.
						return;
					}
					new WindowsInterceptor().interceptCallback(activity, listener);
					listener.didFinishedLoadingTakeover();
				}
			}
		});
	}
}
