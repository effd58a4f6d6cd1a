/*
 * Stand-in for an outside ad SDK's manager (a.b.c.YM). No ad service stands behind it, so its calls
 * do nothing.
 */
package a.b.c;

import android.content.Context;

public class YM {

	private static YM instance;

	public static synchronized YM getInstance(Context context) {
		if (instance == null) {
			instance = new YM();
		}
		return instance;
	}

	public void sendRequest(int interval) {
	}

	public void pause() {
	}

	public void destroy() {
		instance = null;
	}
}
