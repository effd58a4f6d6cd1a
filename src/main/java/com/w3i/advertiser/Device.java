/*
 * Reads the device's name, OS version, root marker and identifiers in the constructor, from Build,
 * settings and system services, and afterwards only returns them. A failure to read an identifier
 * is logged and leaves that identifier null. The w3i device id is the one value not read here; it
 * stays null until setW3iDeviceId.
 */
package com.w3i.advertiser;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.w3i.common.Log;

import java.io.File;

/**
 * The device's description and identifiers, read once from the system. An identifier the system
 * refuses is null.
 */
public class Device
{
	private String deviceName = null;
	private String osVersion = null;
	private boolean hacked = false;
	private String w3iDeviceId = null;
	private String androidDeviceID = null;
	private String androidID = null;
	private String androidSerialNumber = null;
	private String wlanMacAddress = null;


	@SuppressWarnings("deprecation")
	public Device(Context context)
	{
		// Manufacturer and model joined by one space.
		deviceName = Build.MANUFACTURER + " " + Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		// True when an su binary exists in either system path.
		hacked = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
		androidSerialNumber = Build.SERIAL;

		try
		{
			// Both ids share one try, so a failure reading the Android ID also leaves the
			// telephony id unread.
			androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			androidDeviceID = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}

		catch (Exception ex)
		{
			Log.d("Device: the device id is not available: " + ex);
		}

		try
		{
			// A separate try, so a missing WLAN service or connection info does not affect the ids
			// above.
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wlanMacAddress = wifi.getConnectionInfo().getMacAddress();
		}

		catch (Exception ex)
		{
			Log.d("Device: the WLAN MAC address is not available: " + ex);
		}
	}


	public String getAndroidDeviceID()
	{
		return androidDeviceID;
	}


	public String getAndroidID()
	{
		return androidID;
	}


	public String getAndroidSerialNumber()
	{
		return androidSerialNumber;
	}


	public String getDeviceName()
	{
		return deviceName;
	}


	public String getOsVersion()
	{
		return osVersion;
	}


	public String getW3iDeviceId()
	{
		return w3iDeviceId;
	}


	public String getWlanMacAddress()
	{
		return wlanMacAddress;
	}


	public boolean isHacked()
	{
		return hacked;
	}


	/** The SDK is what builds every request, so this is always true. */
	public boolean isUsingSdk()
	{
		return true;
	}


	public void setW3iDeviceId(String w3iDeviceId)
	{
		this.w3iDeviceId = w3iDeviceId;
	}
}
