/*
 * Stand-in for an outside ad SDK's manager (a.b.c.YM). It only keeps the state the calls set.
 */
package a.b.c;

import android.content.Context;

public class YM {

	private static YM instance;

	private int requestInterval;
	private boolean paused;

	public static synchronized YM getInstance(Context context) {
		if (instance == null) {
			instance = new YM();
		}
		return instance;
	}

	public void sendRequest(int interval) {
		requestInterval = interval;
		paused = false;
	}

	public void pause() {
		paused = true;
	}

	public void destroy() {
		instance = null;
	}
}
