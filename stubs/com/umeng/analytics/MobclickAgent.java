/*
 * Stand-in for Umeng's analytics agent (com.umeng.analytics.MobclickAgent). No analytics service
 * stands behind it, so it is told of pauses and resumes and does nothing with them.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
