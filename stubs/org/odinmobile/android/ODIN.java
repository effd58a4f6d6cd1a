/*
 * Stand-in for the ODIN library (org.odinmobile.android.ODIN): ODIN-1 is the SHA-1 hex of ANDROID_ID.
 */
package org.odinmobile.android;

import java.security.MessageDigest;

import android.content.Context;
import android.provider.Settings;

public class ODIN {

	public static String getODIN1(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			return null;
		}
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(androidId.getBytes("iso-8859-1"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
