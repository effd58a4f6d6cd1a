/*
 * Reuses MoreappsPlugin's loading path and only swaps the URL. getUrl ignores the zone and turns a
 * missing or empty url envar into null, which makes isAvailable false and makes loadTakeover
 * report failure.
 */
package galnofen.android.plugins;

import galnofen.android.core.plugin.anotations.Plugin;

/**
 * Opens the customer support page that envars customersupport.url gives, as the more-apps page
 * opens; it is available while that url is set.
 */
@Plugin(version="1.0")
public class CustomersupportPlugin extends MoreappsPlugin {
	private static final String KEY_URL = "url";

	@Override
	public boolean isAvailable(String zone, String className) {
		return getUrl(zone) != null;
	}

	@Override
	protected String getUrl(String zone) {
		String url = getEnvars().optString(KEY_URL, "");
		return url.length() > 0 ? url : null;
	}
}
