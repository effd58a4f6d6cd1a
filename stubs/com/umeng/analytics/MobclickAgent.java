/*
 * Stand-in for Umeng's analytics agent (com.umeng.analytics.MobclickAgent): it counts the pauses and resumes it is told of.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private static int resumed;

	public static synchronized void onResume(Context context) {
		resumed++;
	}

	public static synchronized void onPause(Context context) {
		resumed--;
	}
}
