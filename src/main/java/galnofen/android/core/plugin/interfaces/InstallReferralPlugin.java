/*
 * Contract for plugins handed the install broadcast's context and intent.
 */
package galnofen.android.core.plugin.interfaces;

import android.content.Context;
import android.content.Intent;

public interface InstallReferralPlugin extends Plugin {
    void onInstall(Context context, Intent intent);
}
