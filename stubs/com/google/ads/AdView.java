/*
 * Stand-in for the legacy AdMob SDK (com.google.ads): a banner view. A load is answered on the main
 * thread: it fails for a missing ad unit id or with no network, else the banner fills and shows.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.TextView;

import stubads.AdScreen;

public class AdView extends TextView implements Ad {

	private final AdSize adSize;
	private final String adUnitId;
	private AdListener listener;
	private boolean destroyed;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The request is ignored here, so its keywords and test settings change nothing, unlike AdMob,
	 * which sends them with the ad call.
	 */
	public void loadAd(AdRequest request) {
		AdScreen.post(new Runnable() {
			public void run() {
				if (destroyed) {
					return;
				}
				AdRequest.ErrorCode error = null;
				if (adUnitId == null || adUnitId.length() == 0) {
					error = AdRequest.ErrorCode.INVALID_REQUEST;
				} else if (!AdScreen.online(getContext())) {
					error = AdRequest.ErrorCode.NETWORK_ERROR;
				}
				if (error == null) {
					AdScreen.banner(AdView.this, "AdMob " + adUnitId);
					setMinHeight(adSize.height);
				}
				if (listener == null) {
					return;
				}
				if (error == null) {
					listener.onReceiveAd(AdView.this);
				} else {
					listener.onFailedToReceiveAd(AdView.this, error);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
