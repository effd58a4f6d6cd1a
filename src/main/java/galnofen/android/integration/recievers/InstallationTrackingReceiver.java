/*
 * Handles the install-referral broadcast: it boots the SDK, saves the referral from the intent,
 * lets each registered referral plugin see the same intent, and then sends the saved referral. Any
 * exception is logged at debug level and swallowed, so receiving the broadcast never fails.
 */
package galnofen.android.integration.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galnofen.android.core.Galnofen;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.core.services.InstallationTracker;
import galnofen.android.util.Logger;

public class InstallationTrackingReceiver extends BroadcastReceiver {
	private static final Logger log = new Logger(InstallationTrackingReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
            Galnofen.boot(context);

            Galnofen galnofen = Galnofen.INSTANCE;

            InstallationTracker installationTracker = new InstallationTracker(context);
	        installationTracker.saveReferral(intent);


            for(InstallReferralPlugin plugin :
                            galnofen.getPluginManager().getPlugins(InstallReferralPlugin.class)) {
				try {
					plugin.onInstall(context, intent);
				} catch (Exception e) {
					// Prevent single plugin failure causes all referral trackings fail
					log.d(e);
				}
			}

            // Comes after the plugin loop, and because plugin errors are caught inside the loop,
            // one failing plugin cannot stop the report.
            installationTracker.send();
		} catch (Exception e) {
		    log.d(e);
		}
	}
}
