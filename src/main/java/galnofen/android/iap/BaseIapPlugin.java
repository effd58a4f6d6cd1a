/*
 * Translates between the app's product ids and store product ids using the envars object
 * sku.mappings, whose keys are app ids and whose values are store ids. Lookups in both directions
 * return null when no mapping is found.
 */
package galnofen.android.iap;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.util.Iterator;

import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.interfaces.IapPlugin;

import org.json.JSONObject;

public abstract class BaseIapPlugin
    extends BasePlugin implements IapPlugin {
    private static final String KEY_SKU = "sku";
	private static final String KEY_SKU_MAPPINGS = "mappings";

	/**
	 * A missing sku or mappings object makes the chain throw, which is caught, so the result is
	 * null. Example: mappings {"gold":"store.gold"} turns "gold" into "store.gold".
	 */
	public String getMarketSku(String userSku) {
		String marketSku = null;
		try {
			marketSku =
				getEnvars()
					.optJSONObject(KEY_SKU)
						.optJSONObject(KEY_SKU_MAPPINGS)
							.optString(userSku, null);
		} catch (Exception e) {
		}

		return marketSku;
	}

	/**
	 * Reverse lookup by linear scan: the first key whose value equals marketSku wins.
	 */
	protected String getUserSku(String marketSku) {
        JSONObject mappings;
		try {
			mappings =
				getEnvars()
					.optJSONObject(KEY_SKU)
						.optJSONObject(KEY_SKU_MAPPINGS);

			Iterator<String> it =
					getEnvars()
						.optJSONObject(KEY_SKU)
							.optJSONObject(KEY_SKU_MAPPINGS)
								.keys();

			String userSku;
			while (it.hasNext()) {
				userSku = it.next();

				if (mappings
						.optString(userSku, null)
							.equals(marketSku)) {

					return userSku;
				}
			}
		} catch (Exception e) {
		}

		return null;
	}

	public boolean hasSku(String userSku) {
		return getMarketSku(userSku) != null;
	}

	/**
	 * An uninstalled package makes getApplicationInfo throw NameNotFoundException; any other
	 * failure also counts as unavailable.
	 */
	protected boolean isPackageAvailable(String packageName) {
		boolean isAvailable = false;
		Context context = getGalnofenContext().getContext();
		PackageManager pm = context.getPackageManager();

		try {
			pm.getApplicationInfo(packageName, 0);
			isAvailable = true;

		} catch (NameNotFoundException e) {
			isAvailable = false;

		} catch (Exception e) {
			isAvailable = false;
		}

		return isAvailable;
	}
}
