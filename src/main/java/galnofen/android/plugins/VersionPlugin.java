/*
 * Checks whether a newer app version is offered and shows a version dialog at most once per
 * configured interval. A check runs once the interval since the stored last-check time has passed.
 * It first uses version info cached under the current package version name; otherwise it calls the
 * server's checkAppVersion method, whose reply arrives in apiSuccess. Showing the dialog or
 * clicking it stores a new last-check time in a per-version runtime configuration, and the
 * dialog's actions either open the update link or finish the activity.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import galnofen.android.core.api.Api;
import galnofen.android.core.api.ApiListener;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.services.EnvarsListener;
import galnofen.android.core.ui.version.VersionDialog;
import galnofen.android.core.ui.version.VersionDialogClickListener;
import galnofen.android.util.Logger;

import org.json.JSONObject;

@Plugin(version="1.0",preload=true)
public class VersionPlugin extends BasePlugin  implements ApiListener,EnvarsListener,VersionDialogClickListener {
	/**
	 * One day in seconds, used when the envars give no checkIntervalSecs.
	 */
	private static final long DEFAULT_VERSIONCHECK_PERIOD_SECONDS = 86400;

	private static final String KEY_CHECKINTERVAL = "checkIntervalSecs";

	private static final String KEY_CONF_LASTCHECKTS = "lastCheckedTS";

	private static final Logger log = new Logger(VersionPlugin.class);
	private VersionDialog versionDialog;
	private long envarsTsCheck = 0;

	@Override
	public void apiFailed(Api api, List<GalnofenException> exceptions) {
	}

	@Override
	public void apiSuccess(Api api) {
		try {
			// An offered update is kept for this version, so later checks show it without asking
			// the server; a reply with none is not kept, so the next due check asks again.
			if (api.getApiResponse().getParams().has("appStoreUrl")) {
				saveVersionInfo(api.getApiResponse().getParams());
			}
			// The activity travels with the request as the "act" tag so the reply can show the
			// dialog on it; any failure here is only logged.
			onVersionInfo(api.getApiResponse().getParams() , (Activity) api.getTag("act"));
		} catch (Exception e) {
			log.d(e);
		}
	}

	public void checkVersion(Activity activity) {
		try {
			if (shouldVersionCheck()){
				// Creates the dialog once; without it, onVersionInfo shows nothing and stores no
				// timestamp.
				getVersionDialog(activity);
				
				JSONObject versionInfo = getVersionInfo();
				if (versionInfo != null){
					onVersionInfo(versionInfo, activity);
				}else{
					
					// With no cached info the server is asked, and the result arrives
					// asynchronously in apiSuccess or apiFailed.
					Api().withMethod("checkAppVersion")
						.withListeners(this)
						.withTag("act", activity)
					.execute();
				}
			}
		}catch(Exception e){
			log.d(e);
		}
	}

	
	@Override
	public void init() {
		
	}

	@Override
	public void onCancel(JSONObject versionInfo, Activity activity) {
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any dialog button click restarts the check interval.
		timestamp();
		
	}

	@Override
	public void onClose(JSONObject versionInfo, Activity activity) {
		// Closing the dialog finishes the activity that showed it.
		activity.finish();
		
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		// Checks run on create only when the "autoCheck" envar is true.
		if (getEnvars().optBoolean("autoCheck")){
			checkVersion(activity);
		}
		
	}

	@Override
	public void onCriticalUpdateDetected(JSONObject versionInfo) {
	}

	@Override
	public void onDestroy(Activity activity) {
		if (versionDialog!=null){
			// The dialog is dismissed before the base class tears down, but the field keeps the
			// instance for later activities.
			versionDialog.dismissDialog();
		}
		super.onDestroy(activity);
	}

	
	@Override
	public void onEnvarsChange() {
		
	}

	@Override
	public void onNewUpdateDetected(JSONObject versionInfo) {
		
	}

	@Override
	public void onUpdateClick(Uri uri, JSONObject versionInfo, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		activity.startActivity(intent);
		
	}

	public void onVersionInfo(JSONObject versionInfo, Activity activity) {
		if (versionDialog!=null){
			// The timestamp is stored before showing, so even a dialog that is never answered
			// pushes the next check back by a full interval.
			timestamp();
			
			// Envars are refreshed on each show because the dialog was built with the envars
			// current when it was created.
			versionDialog.setEnvars(getEnvars());
			versionDialog.setParams(versionInfo);
			versionDialog.showDialog(activity);	
		}
	}

	/**
	 * A missing or unparseable stored value gives an empty object, so a new package version starts
	 * with no last-check time.
	 */
	private JSONObject getConfiguration() {
		try{
			String jsonStr = (String) get(getGalnofenContext().getPackageVersionName() + "-runtimeConf",null);
			if (jsonStr!=null){
				return new JSONObject(jsonStr);
			}
		}catch(Exception e){
			log.d(e);
		}
		return new JSONObject();
	}

	private long getLastCheckTimestamp() {
		return getConfiguration().optLong(KEY_CONF_LASTCHECKTS,0);
	}

	private VersionDialog getVersionDialog(Activity activity) {
		if (versionDialog ==null && activity!=null){
			versionDialog = new VersionDialog(getEnvars(),this);
		}
		return versionDialog;
	
	}

	/**
	 * Returns null rather than an empty object when nothing is cached or parsing fails, which is
	 * what sends checkVersion to the server.
	 */
	private JSONObject getVersionInfo() {
		try{
			String jsonStr = (String) get(getGalnofenContext().getPackageVersionName(),null);
			if (jsonStr!=null){
				return new JSONObject(jsonStr);
			}
		}catch(Exception e){
			log.d(e);
		}
		return null;
	}

	private void saveConfiguration(JSONObject conf) {
		save(getGalnofenContext().getPackageVersionName() + "-runtimeConf", conf.toString());
	}

	private void saveVersionInfo(JSONObject versionInfo) {
		save(getGalnofenContext().getPackageVersionName(), versionInfo.toString());
	}

	private boolean shouldVersionCheck() {
		// With the default interval and a last check at T ms, the next check is due once now
		// exceeds T + 86,400,000; with no stored time (0), any current clock time is already past
		// that, so the first check runs.
		return System.currentTimeMillis() > getLastCheckTimestamp() + (getEnvars().optLong(KEY_CHECKINTERVAL, DEFAULT_VERSIONCHECK_PERIOD_SECONDS) * 1000);
	}

	private void timestamp() {
		try {
			JSONObject conf = getConfiguration();
			saveConfiguration(conf.put(KEY_CONF_LASTCHECKTS, System.currentTimeMillis()));	
		}catch(Exception e){
			// A failed store only logs a warning, so the next check may come before the interval
			// ends.
			log.w("Unable to store last check timestamp");
		}
	}
}
