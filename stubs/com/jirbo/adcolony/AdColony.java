/*
 * Stand-in for the AdColony SDK (com.jirbo.adcolony.AdColony): the configured app and zones, the
 * reward listeners, and each zone's video-for-virtual-currency reward, which only a test sets.
 */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdColony {

	static Activity activity;
	static final List<String> zones = new ArrayList<String>();
	static final List<AdColonyV4VCListener> listeners = new ArrayList<AdColonyV4VCListener>();
	static final Map<String, Object[]> rewards = new HashMap<String, Object[]>();

	/** The first id is the app's, the others its zones'. */
	public static void configure(Activity activity, String appVersion, String... ids) {
		AdColony.activity = activity;
		zones.clear();
		zones.addAll(Arrays.asList(ids).subList(1, ids.length));
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		listeners.add(listener);
	}

	/** Test hook: the reward that AdColony's side gives for a zone's video seen to its end. Only tests call it. */
	public static void setV4VCReward(String zoneId, String name, int amount) {
		rewards.put(zoneId, new Object[] { name, amount });
	}
}
