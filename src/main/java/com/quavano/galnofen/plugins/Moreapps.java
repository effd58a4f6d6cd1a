/*
 * Opens a web page of more apps as a takeover, keyed by device id, bundle id and zone.
 * loadTakeover fails at once when there is no active network. Otherwise it asks the delegate
 * whether to proceed, starts a view intent for the page and reports the takeover finished. A null
 * delegate skips these calls and opens the page directly.
 */
package com.quavano.galnofen.plugins;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;

import com.quavano.galnofen.Manager;
import com.quavano.galnofen.interfaces.Plugin;
import com.quavano.galnofen.interfaces.TakeoverDelegate;
import com.quavano.galnofen.interfaces.TakeoverPlugin;
import com.quavano.galnofen.interfaces.VariableProvider;

import java.util.HashMap;
import java.util.Map;

public class Moreapps implements Plugin,TakeoverPlugin{

	@Override
	public void initialize(VariableProvider data) {
	}

	@Override
	public void reconfigure(VariableProvider data) {}

	private String getDeviceID() {
		String uid = Settings.Secure.getString(Manager.getContext().getContentResolver(),
                     Settings.Secure.ANDROID_ID); 
		// A fixed id keeps the uid parameter non-null when Settings returns none.
		if (uid == null) uid = "UNKNOWN_ANDROID_ID";
		return uid;
	}

	@Override
	public void loadTakeover(String zone,TakeoverDelegate callback) {
		String uid = getDeviceID();
		String aid = Manager.getBundleId();

		ConnectivityManager manager = (ConnectivityManager)Manager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager.getActiveNetworkInfo() == null) {
			if (callback != null) callback.takeoverLoadFailed();
		}
		else {
			Map<String,Object> info = new HashMap<String,Object>();
			info.put("plugin", this);

			// The delegate can veto by returning false from takeoverLoadCompleted; nothing further
			// is reported then.
			if (callback == null || callback.takeoverLoadCompleted(info)) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sdk.example/moreapps/android/?uid="+uid+"&aid="+aid+"&zone="+zone));
				Manager.getContext().startActivity(myIntent);
				// Reported right after startActivity, not when the user returns from the page.
				if (callback != null) callback.takeoverFinished(info);
			}
		}
	}

}
