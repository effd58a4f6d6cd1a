/*
 * Asks the server, through Manager.request with "checkAppVersion", whether a newer app version
 * exists. On a reply with a "ver" value it tells the optional delegate and shows an update dialog
 * on the UI thread, taking the title and text from the configured variables. initialize stores
 * those variables before its first check, because the reply reads them. That first check passes no
 * delegate, so only the dialog reports an update.
 */
package com.quavano.galnofen.plugins;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quavano.galnofen.Manager;
import com.quavano.galnofen.interfaces.Plugin;
import com.quavano.galnofen.interfaces.RequestDelegate;
import com.quavano.galnofen.interfaces.VariableProvider;
import com.quavano.galnofen.interfaces.VersionDelegate;
import com.quavano.galnofen.interfaces.VersionPlugin;
import com.quavano.galnofen.json.JSONObject;

import org.apache.http.HttpResponse;

public class Version implements Plugin, VersionPlugin {
	
	private VariableProvider envars;

	@Override
	public void initialize(VariableProvider data) {
		envars = data;
		// With a null callback an update is announced only by the dialog.
		checkVersion(null);
	}

	@Override
	public void reconfigure(VariableProvider data) {
		envars = data;
	}

	@Override
	public void checkVersion(VersionDelegate callback) {
		Manager.request("checkAppVersion", new VersionRequestCallback(callback));
	}

	class VersionRequestCallback implements RequestDelegate {

		/**
		 * The count starts at 5 and a retry is made while it is 0 or more, so up to six
		 * re-requests reuse this same callback object.
		 */
		int retries = 5;
		VersionDelegate delegate;

		public VersionRequestCallback(VersionDelegate delegate) {
			this.delegate = delegate;
		}

		@Override
		public void requestComplete(HttpResponse response, JSONObject data,
				JSONObject header) {
			Manager.log("Version check successful.");
			final String version;
			// A missing body counts as no update available.
			if (data != null) {
				version = (String) data.opt("ver");
			} else {
				version = null;
			}
			if (version == null) {
				Manager.log("No update available.");
				if (delegate != null) {
					delegate.noUpdateAvailable();
				}
			} else {
				Manager.log("Update available, version: " + version);
				final String appStoreUrl = (String) data.opt("appStoreUrl");
				// Only the key's presence matters, so "critical": false still counts as critical.
				final boolean critical = data.has("critical");
				final String text;
				// The message and title come from the config keys criticalMessage and
				// criticalTitle, or message and title.
				if(critical){
					text = (String) envars.get("criticalMessage");
				} else {
					text = (String) envars.get("message");
				}
				final String title;
				if(critical){
					title = (String) envars.get("criticalTitle");
				} else {
					title = (String) envars.get("title");
				}

				// The delegate is told before the dialog is queued, and the dialog is shown
				// whether or not a delegate exists.
				if (delegate != null) {
					if (critical) {
						delegate.criticalUpdateAvailable(version, appStoreUrl);
					} else {
						delegate.updateAvailable(version, appStoreUrl);
					}
				}
				class MessageDisplayer implements Runnable {

					public void run() {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								Manager.getContext());
						builder.setTitle(title);
						builder.setMessage(text);

						class ButtonListener implements DialogInterface.OnClickListener {
							
							/**
							 * Only the "Update Now" button sets this, and it opens appStoreUrl
							 * with an ACTION_VIEW intent; "Cancel" does nothing more.
							 */
							boolean opensStore;
							
							public ButtonListener(boolean opensStore){
								this.opensStore = opensStore;
							}
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (opensStore) {
									Manager.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl)));
								}
							}
							
						}
						
						builder.setPositiveButton("Update Now", new ButtonListener(true));
						// A critical dialog has no Cancel button and cannot be dismissed with
						// Back, leaving "Update Now" as its only choice.
						if (!critical) {
							builder.setNegativeButton("Cancel", new ButtonListener(false));

							builder.setCancelable(true);
						}
						else
						{
							builder.setCancelable(false);
						}

						builder.create().show();
					}

				}
				Manager.getContext().runOnUiThread(
						new MessageDisplayer());
			}
		}

		@Override
		public void requestError(HttpResponse response) {
			// The error is logged on every failure, including the ones that start another retry.
			if (retries >= 0) {
				Manager.log("Retrying version check...");
				Manager.request("checkAppVersion", this);
				retries--;
			}
			Manager.logError("Unable to check application version");
		}

	}
}
