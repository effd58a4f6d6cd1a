/*
 * Read-only view of the app, device and SDK configuration that ApiManager, Mediation and the
 * plugins use. ApiManager reads the run mode, the package name and the API key to address and
 * authorise calls, and the callback handler to deliver results. Plugins reach it through their
 * PluginContext.
 */
package galnofen.android.core;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import java.util.Locale;

import galnofen.android.core.configuration.ContextMetadataConfiguration;
import galnofen.android.core.configuration.GalnofenMode;
import galnofen.android.core.services.DeviceId;

/**
 * What the SDK knows about the app, the device and its own configuration.
 */
public interface GalnofenContext {
	String getAndroidId();
	String getApiKey();
	Locale[] getAvaLocale();
	String getBuildId();
	String getBundleConfiguration();
	/**
	 * ApiManager and Mediation post every listener callback to this handler, so listeners run on
	 * its thread.
	 */
	Handler getCallbackHandler();
	/**
	 * Gives the metadata-backed configuration, including the asset bundle text and any extra API
	 * header params.
	 */
	ContextMetadataConfiguration getConfiguration();
	Context getContext();
	DeviceId getDeviceId();
	String getDeviceManufacturer();
	String getDeviceModel();
	String getDeviceScreenSize();
	String getFingerprint();
	Locale getLocale();
	Bundle getMetadata();
	NetworkInfo getNetworkInfo();
	String getOSCodename();
	String getOSIncremental();
	String getOSRelease();
	String getOdin1();
	int getOsApiVersion();
	String getPackageName();
	int getPackageVersionCode();
	String getPackageVersionName();
	String getProduct();
	/**
	 * TEST sends API calls to the gateway's "test" namespace; every other mode uses "studio".
	 */
	GalnofenMode getRunMode();
	String getTeleponyId();
	boolean isOnline();
}
