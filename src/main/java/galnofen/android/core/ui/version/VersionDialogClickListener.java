/*
 * Callback contract for the version dialog. Besides the named callbacks it inherits
 * onClick(DialogInterface, int), so implementors also receive the raw button clicks.
 */
package galnofen.android.core.ui.version;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;

import org.json.JSONObject;

/**
 * What the version dialog tells its owner: the buttons pressed and the kind of update found.
 */
public interface VersionDialogClickListener extends DialogInterface.OnClickListener {
	void onUpdateClick(Uri uri, JSONObject versionInfo, Activity activity);
	void onCancel(JSONObject versionInfo, Activity activity);
	void onClose(JSONObject versionInfo, Activity activity);
	void onCriticalUpdateDetected(JSONObject versionInfo);
	void onNewUpdateDetected(JSONObject versionInfo);
}
