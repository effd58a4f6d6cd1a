/*
 * Shows an update prompt built from two JSON objects: params describe the update itself (store
 * link, critical flag) and envars hold display settings such as custom titles and the
 * critical-only switch. Callers set params and then call showDialog, which reuses or rebuilds one
 * AlertDialog for the owner activity, fills in its text and buttons, and shows it on the UI thread
 * with the screen orientation locked. Button clicks come back through onClick, which forwards them
 * to the listener and releases the lock when the dialog closes. Cancelling a non-critical prompt
 * suppresses later non-critical prompts for the life of this object.
 */
package galnofen.android.core.ui.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;

import galnofen.android.util.Logger;
import galnofen.android.util.OrientationLocker;

import org.json.JSONObject;

public class VersionDialog implements DialogInterface.OnClickListener {
	private static final String KEY_APPSTOREURL = "appStoreUrl";
	private static final String KEY_CRITICAL = "critical";
	private static final String KEY_CRITICAL_CHECKONLY = "criticalCheckOnly";
	private static final String KEY_VERSION = "ver";

	private static final String CRITICAL_TITLE
		= "Critical Update";
	private static final String CRITICAL_MESSAGE
		= "A new version with critical updates is available.";
	private static final String NEW_UPDATE_TITLE_TXT
		= "Update Available";
	private static final String NEW_UPDATE_MESSAGE_TXT
		= "A new version is available.";
	private static final String CRITICAL_UPDATE_BUTTON_TXT = "Update";
	private static final String NEW_UPDATE_BUTTON_TXT = "Update";
	private static final String CRITICAL_CANCEL_BUTTON_TXT = "Quit";
	private static final String NEW_UPDATE_CANCEL_BUTTON_TXT = "Cancel";
	private static final String NEW_UPDATE_NOREMINDER_BUTTON_TXT
		= "Never Remind Again";

	private static final Logger log = new Logger(VersionDialog.class);

	/**
	 * One dialog per instance, replaced in getDialog whenever a different activity asks for it.
	 */
	private AlertDialog dialog;
	/**
	 * Created just before each show and released in dismissDialog.
	 */
	private OrientationLocker locker;
	private VersionDialogClickListener listener;

	// Flag to suppress displaying of new dialogs, if user cancelled it.
	private boolean userCancel = false;

	/**
	 * Starts as an empty object, so isCritical returns false until setParams is called.
	 */
	private JSONObject params = new JSONObject();
	private JSONObject envars = new JSONObject();

	public VersionDialog(JSONObject envars
		, VersionDialogClickListener listener) {
		// The listener is required because every button and detection callback goes through it;
		// envars is stored as given.
		if (listener == null) {
			throw new IllegalArgumentException(
				"VersionDialogClickListener null");
		}

		this.listener = listener;
		this.envars = envars;
	}

	/**
	 * The dismissal runs on the owner activity's UI thread, so callers may use this from any
	 * thread; nothing happens if no dialog exists or it is already hidden.
	 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.getOwnerActivity().runOnUiThread(
				new Runnable() {
					public void run() {
						if (null != locker) {
							locker.unlockOrientation();
						}
						dialog.dismiss();
					}
				});
		}
	}

	public AlertDialog getDialog(Activity owner) {
		// A dialog bound to another activity is dismissed and dropped, so the returned dialog
		// always belongs to the activity passed in.
		if (dialog != null && dialog.getOwnerActivity() != owner) {
			// Clean all existing dialog
			dismissDialog();
			dialog = null;
		}

		if (dialog == null) {
			dialog = new AlertDialog.Builder(owner).create();
			dialog.setOwnerActivity(owner);
		}

		// Disable SEARCH key while dialog is showing
		// SEARCH key is 84
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				// Returning true marks the event as handled; every other key returns false and
				// keeps its default behaviour.
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});

		return dialog;
	}

	public boolean isCheckCriticalOnly() {
	    // The critical-only switch is read from envars, not params, so it is a host setting rather
	    // than part of the update data.
	    return envars.optBoolean(KEY_CRITICAL_CHECKONLY, false);
    }

	public boolean isCritical() {
		return params.optBoolean(KEY_CRITICAL, false);
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		// Ignores clicks that arrive before a dialog has been built.
		if (null == listener || null == params || null == dialog) {
			return;
		}

		// The listener sees every click first, before the button-specific callback below.
		listener.onClick(dialogInterface, which);

		switch (which) {
		case DialogInterface.BUTTON_POSITIVE :
			try {
				// A missing store URL is parsed from an empty string; any error from parsing or
				// from the listener is only logged, so the dialog is still dismissed.
				Uri uri =
				    Uri.parse(
				    	params.optString(
				    		KEY_APPSTOREURL, ""));
				listener.onUpdateClick(uri, params, dialog.getOwnerActivity());
			} catch (Exception e) {
				log.w("VersionDialog Callback error - %s", e.toString());
			}

			// The dialog closes itself after the click, so its orientation lock is released here.
			dismissDialog();
			break;
		case DialogInterface.BUTTON_NEGATIVE :
			// For a critical update Quit calls onClose only: dismissDialog is not called and
			// userCancel stays false, so a later showDialog can prompt again.
			if (isCritical()) {
			    listener.onClose(params, dialog.getOwnerActivity());
			} else {
				listener.onCancel(params, dialog.getOwnerActivity());
				// Once set, showDialog skips every later non-critical prompt; nothing in this
				// class resets it.
				userCancel = true;
				dismissDialog();
			}
			break;
		}
	}

	public void setEnvars(JSONObject envars) {
		this.envars = envars;
	}

	public void setParams(JSONObject params) {
		this.params = params;
	}

	public void showDialog(Activity owner) {
		// The dialog is fetched before the checks, so a change of owner activity still disposes of
		// the old dialog even when nothing is shown.
		AlertDialog dialog = getDialog(owner);

		// Without a store URL there is nothing to update to, so no prompt is built.
		if (null == params || null == listener
			|| !params.has(KEY_APPSTOREURL)) {

			return;
		}

		boolean critical = isCritical();
		if (critical) {
			// Critical update dialog
			dialog.setTitle(envars.optString("criticalTitle"
				, CRITICAL_TITLE));
			dialog.setMessage(envars.optString("criticalMessage"
				, CRITICAL_MESSAGE));

			// BUTTON1 and BUTTON2 are the positive and negative buttons, which onClick matches as
			// BUTTON_POSITIVE and BUTTON_NEGATIVE.
			dialog
				.setButton(
					AlertDialog.BUTTON1
					, CRITICAL_UPDATE_BUTTON_TXT
					, this);

			dialog.setButton(
					AlertDialog.BUTTON2
					, CRITICAL_CANCEL_BUTTON_TXT
					, this);

			// Back or an outside tap cannot close it, so the user must choose Update or Quit.
			dialog.setCancelable(false);
			// The detection callbacks fire even when the visibility check below ends up not
			// showing the dialog.
			listener.onCriticalUpdateDetected(params);

		} else {
			// New update dialog, to Update and Cancel
			dialog.setTitle(envars.optString("title"
				, NEW_UPDATE_TITLE_TXT));

			dialog.setMessage(envars.optString("message"
				, NEW_UPDATE_MESSAGE_TXT));

			dialog
				.setButton(
					AlertDialog.BUTTON1
					, NEW_UPDATE_BUTTON_TXT
					, this);
			dialog.setButton(
				AlertDialog.BUTTON2
				, NEW_UPDATE_CANCEL_BUTTON_TXT
				, this);

			dialog.setCancelable(true);
			listener.onNewUpdateDetected(params);
		}

		if (null != dialog && !dialog.isShowing()) {
			//Only display the dialog when it is a critical update
			//or when not checking critical updates only and user hasn't cancelled any update
			if ((!isCheckCriticalOnly() && !userCancel) || critical) {
				// A fresh locker for each show; dismissDialog unlocks whichever locker is current.
				locker = new OrientationLocker(owner);
				dialog.getOwnerActivity().runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								dialog.show();
								if (null != locker) {
									locker.lockOrientation();
								}
							}
						});
			}
		}
	}
}
