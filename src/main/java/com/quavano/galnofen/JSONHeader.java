/*
 * Builds the nested map sent as the "header" of each request from Manager.request. It covers the
 * host app's package and version, screen size, model and OS, the SDK's name and version, locale
 * country and language, and two user identifiers: the Android ID and the Wi-Fi MAC. The data comes
 * from the Activity held by Manager, the Build constants and the default Locale. Each lookup
 * helper substitutes a fixed placeholder string when the platform returns null. The nested classes
 * declare the same sections as typed fields, but buildHeader itself fills plain HashMaps.
 */
package com.quavano.galnofen;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class JSONHeader {
	public static class JSONAppData {
		public String packageName;
		public String ver;
	}
	public static class JSONDeviceData {
		public String screenSize;
		public String model;
		public String osName;
		public String osVer;
		public String manuf;
	}
	
	public static class JSONAgentData {
		public String platform;
		public String ver;
		public String name;
	}
	
	public static class JSONSystemData {
		public String ver;
		public String name;
	}
	
	public static class JSONLocaleData {
		public String country;
		public String lang;
	}
	
	public static class JSONUserData {
		public String mac;
		public String deviceId;
	}
	
	public JSONAppData app;
	public JSONDeviceData device;
	public JSONAgentData agent;
	public JSONLocaleData locale;
	public JSONUserData user;
	
	/**
	 * Reads Settings.Secure.ANDROID_ID through the context's content resolver and falls back to a
	 * placeholder when the setting is absent.
	 */
	private static String getNativeDeviceID(Context context) { 
		String str = android.provider.Settings.Secure.getString(
				context.getContentResolver(), 
				android.provider.Settings.Secure.ANDROID_ID);
		
		if (str==null) {
			str = "UNKNOWN_ANDROID_ID";
		}
		
		return str;
	}
	
	private static String getNativeDeviceLanguage() {
		// getISO3Language gives a three-letter code such as "eng", not the two-letter form
		// Locale.getLanguage would return.
		String str = Locale.getDefault().getISO3Language();
		if (str==null) {
			str = "UNKNOWN_LANGUAGE";
		}
		
		return str;
	}
	
	private static String getNativeMACAddress(Context context) {
		WifiManager wimanager = (WifiManager)
			context.getSystemService(Context.WIFI_SERVICE);

		// The context must be able to supply WIFI_SERVICE; the MAC is taken from the current Wi-Fi
		// connection info.
		WifiInfo wifiInfo = wimanager.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();
		if (macAddress==null) {
			macAddress = "UNKNOWN_MAC_ADDRESS";
		}
		return macAddress;
	}
	
	private static String getNativeDeviceCountry() {
		// Country code of the default locale, for example "US" for Locale.US.
		String str = Locale.getDefault().getCountry();
		if (str==null) {
			str = "UNKNOWN_COUNTRY";
		}
		
		return str;
	}
	
	public static Map<String,Object> buildHeader() {
		Map<String,Object> header = new HashMap<String,Object>();
		// Manager.getContext() is set only by Manager.initialize, so this must run after
		// initialization.
		Context context = Manager.getContext();
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		Map<String,Object> app = new HashMap<String, Object>();
		app.put("packageName", Manager.getBundleId());
		app.put("ver", Manager.getApplicationVersion());
		
		header.put("app", app);
		
		Map<String,Object> device = new HashMap<String, Object>();
		// Default-display pixel size joined as width x height, so a 720 by 1280 display gives
		// "720x1280".
		device.put("screenSize", display.getWidth() + "x" + display.getHeight());
		device.put("model", android.os.Build.MODEL);
		device.put("osName", "Android");
		device.put("osVer", android.os.Build.VERSION.RELEASE);
		device.put("manuf", android.os.Build.MANUFACTURER);
		
		header.put("device",device);
		
		Map<String,Object> agent = new HashMap<String, Object>();
		// agent.ver is the SDK's own version string, separate from app.ver, which is the host app
		// version passed to initialize.
		agent.put("ver", Manager.getVersion());
		agent.put("platform","android");
		agent.put("name","galnofen");
		
		header.put("agent", agent);
		
		Map<String, Object> locale = new HashMap<String,Object>();
		locale.put("country",getNativeDeviceCountry());
		locale.put("lang", getNativeDeviceLanguage());
		
		header.put("locale", locale);
		
		Map<String,Object> user = new HashMap<String, Object>();
		// Both identifiers come from the helpers above, already replaced by placeholders when
		// unavailable.
		user.put("deviceId",getNativeDeviceID(context));
		user.put("mac", getNativeMACAddress(context));
		
		header.put("user", user);
		
		return header;
	}
}
