/*
 * Stand-in for the AdColony SDK (com.jirbo.adcolony.AdColonyVideoAd): a zone's video. It is ready in
 * a configured zone on a network; shown, it plays full screen until the user closes it, which pays
 * the zone's reward to the V4VC listeners. A video that is not ready is over at once.
 */
package com.jirbo.adcolony;

import java.util.ArrayList;

import stubads.AdScreen;

public class AdColonyVideoAd {

	private final String zoneId;

	public AdColonyVideoAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public boolean isReady() {
		return AdColony.activity != null && AdColony.zones.contains(zoneId) && AdScreen.online(AdColony.activity);
	}

	/**
	 * The confirm flag is ignored here, so no dialog asks before the video plays, whereas AdColony
	 * shows one when it is true.
	 */
	public void showV4VC(final AdColonyVideoListener listener, boolean confirm) {
		if (!isReady()) {
			AdScreen.post(new Runnable() {
				public void run() {
					listener.onAdColonyVideoFinished();
				}
			});
			return;
		}
		AdScreen.open(AdColony.activity, AdScreen.screen(AdColony.activity, "AdColony video " + zoneId,
				new String[] { "Close" }, new Runnable[] { new Runnable() {
					public void run() {
						Object[] reward = AdColony.rewards.get(zoneId);
						if (reward != null) {
							for (AdColonyV4VCListener l : new ArrayList<AdColonyV4VCListener>(AdColony.listeners)) {
								l.onV4VCResult(true, (String) reward[0], (Integer) reward[1]);
							}
						}
						listener.onAdColonyVideoFinished();
					}
				} }));
	}
}
