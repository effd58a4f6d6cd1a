/*
 * Stand-in for Unity's player activity (Unity's own classes.jar). It only records itself as
 * UnityPlayer.currentActivity, as the player does, so the project's activity and Unity bridges run.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
