/*
 * Stand-in for Unity's player (Unity's own classes.jar): the activity that Unity scripts' Java calls run on.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

	public static Activity currentActivity;
}
