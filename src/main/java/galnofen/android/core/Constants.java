/*
 * Holds the SDK's shared string constants: its version label, a boot intent action, and metadata
 * key names, two of which Galnofen reads for the API key and run mode.
 */
package galnofen.android.core;

public class Constants {	
	public static final String SDK_VERSION 		= "2.1.5RC1";
	
	public static final class INTENT{
		public static final String ACTION_BOOT = "galnofen.android.core.intent.action.BOOT";
	}
	
	public static final class METADATA{
		public static final String KEY_CONF = "galnofen.android.config";
		public static final String KEY_APIKEY = "galnofen.android.apiKey";
		public static final String KEY_MODE	= "galnofen.android.mode";
	}
}
