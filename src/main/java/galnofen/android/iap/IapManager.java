/*
 * Process-wide entry point for in-app purchases that picks the purchase plugin for the app's
 * configured store and forwards calls to it. The store name is read again from the API header on
 * each lookup, so a configuration change takes effect without rebuilding anything. requestPurchase
 * checks the SKU, the listener and the network first, and reports each failure to the listener
 * instead of throwing.
 */
package galnofen.android.iap;

import android.content.Context;

import galnofen.android.core.Galnofen;
import galnofen.android.core.api.ApiHeader;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.plugin.Listeners.IapListener;
import galnofen.android.core.plugin.interfaces.IapPlugin;
import galnofen.android.util.Logger;

import org.json.JSONObject;

/**
 * Single instance per process. Purchase state lives in the Galnofen plugins, not here.
 */
public class IapManager {
	private static final IapManager IAPMANAGER = new IapManager();
	private Logger log = new Logger(IapManager.class);

	public static IapManager getInstance(Context context) {
		// Make sure Galnofen is booted before handing out the instance
		Galnofen.boot(context);
		return IAPMANAGER;
	}

	public IapPlugin getIapPlugin(){
		IapPlugin plugin = null;
		try {

			JSONObject obj =
				new JSONObject(
					new ApiHeader(Galnofen.INSTANCE.getPluginManager()
							.getPluginContext().getGalnofenContext()).get()
				);

			// Example: appStore "amazon" looks up the plugin "amazoniap", while "entaz" is used
			// unchanged as the plugin name.
			String appStore = obj.getJSONObject("app").getString("appStore");
			if(appStore.equals("entaz")){
			    plugin = (IapPlugin)Galnofen.INSTANCE.getPluginManager().getPlugin(appStore);
			} else{
				plugin = (IapPlugin)Galnofen.INSTANCE.getPluginManager().getPlugin(appStore + "iap");
			}
		} catch (Exception e) {
			// Any failure, such as missing header fields, an unknown plugin or a plugin of the
			// wrong type, leaves plugin null, which callers treat as no store.
			log.d(e);
		}
		return plugin;
	}

	public void init(){
		;
	}

	public boolean isSkuAvailable(String userSku) {
		IapPlugin plugin = getIapPlugin();
		// With no plugin every SKU counts as unavailable, so requestPurchase fails through the
		// listener.
		if(plugin!=null){
			return plugin.isSkuAvailable(userSku);
		}
		return false;
	}

	public void onEnvarsChange() {
		;
	}

	public void requestPurchase(String userSku, IapListener listener) {
        try {
            if ( !isSkuAvailable(userSku)
                    || listener == null
                    || !Galnofen.INSTANCE.isOnline()) {

                // A null listener ends the request silently, since there is nobody to notify.
                if (listener != null) {
                    listener.IapFailed(
                        new GalnofenException(
                            "not online, not available, invalid sku, no iap plugin, no listener or no tester app")
                        , userSku);
                }
                return;
            }

            // getIapPlugin runs again here and resolves the store a second time.
            getIapPlugin().requestPurchase(userSku, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.IapFailed(
                    new GalnofenException(e), userSku);
            }
        }
    }
}
