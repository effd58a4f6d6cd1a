/*
 * Gives Unity device details and a native alert dialog. Four getters read the Android ID, Wi-Fi
 * MAC address, ISO3 language and country, and each substitutes an UNKNOWN placeholder when the
 * read yields null. displayNativeMessage builds a dialog with up to three buttons, resets
 * alertIndex to -1 and shows the dialog on the UI thread. Button clicks write their index back, so
 * the caller polls getAlertIndex until it leaves -1.
 */
package com.quavano.galnofen.unity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class NativeInterface {
    /**
     * A value of -1 means no button has been pressed since the last dialog was opened.
     */
    private static int alertIndex = -1;

	/**
	 * Returns device ID in android
	 */
	public static String getNativeDeviceID() {
		String deviceId = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		if( null == deviceId ) {
			deviceId = "UNKNOWN_ANDROID_ID";
		}
		return deviceId;
	}

	/**
	 * Returns mac address in wifi device.
	 */
	public static String getNativeMACAddress() {
		WifiManager wifiMan = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String mac = wifiInf.getMacAddress();
        if(mac == null) {
        	mac = "UNKNOWN_MAC_ADDRESS";
        }
        return mac;
	}

	/**
	 * Returns device language in android
	 */
	public static String getNativeDeviceLanguage() {
		String language = Locale.getDefault().getISO3Language();
		if( null == language ) {
			language = "UNKNOWN_LANGUAGE";
		}
		return language;
	}

	/**
	 * Returns device country in android
	 */
	public static String getNativeDeviceCountry() {
		String country = Locale.getDefault().getCountry();
		if( null == country ) {
			country = "UNKNOWN_COUNTRY";
		}
		return country;
	}

	/**
	 * Displays a native menu.  The options are a semicolon-delimited list of
	 * 1-3 entries, which are given in the order positive, neutral, negative.
	 */
	public static void displayNativeMessage(String title, String message, String options) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
	    builder.setTitle(title);
	    builder.setMessage(message);
	    // Buttons are filled in slot order; for example "OK;Cancel" gives positive index 0 and
	    // neutral index 1, so Cancel lands on the neutral button. Entries after the third are
	    // ignored.
	    String[] optionList = options.split(";");

	    class AlertListener implements DialogInterface.OnClickListener
	    {
	        final int index;

	        public AlertListener(int index) {
	            this.index = index;
	        }

	        public void onClick(DialogInterface dialog, int which) {
	            alertIndex = index;
	        }
	    }

	    if (optionList.length > 0) {
	        builder.setPositiveButton(optionList[0], new AlertListener(0));
	    }
	    if (optionList.length > 1) {
	        builder.setNeutralButton(optionList[1], new AlertListener(1));
	    }
	    if (optionList.length > 2) {
	        builder.setNegativeButton(optionList[2], new AlertListener(2));
	    }

	    // The reset happens before the dialog is posted, so a stale answer from an earlier dialog
	    // is not read as this one's.
	    alertIndex = -1;
	    class Runner implements Runnable
	    {
	        public void run() {
	            // The dialog is created and shown on the UI thread, inside the posted runner.
	            builder.create().show();
	        }
	    }
	    UnityPlayer.currentActivity.runOnUiThread(new Runner());
	}

	/**
	 * Returns the alert index that got clicked.
	 */
	public static int getAlertIndex() {
	    return alertIndex;
	}
}
