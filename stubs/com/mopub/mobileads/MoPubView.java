/*
 * Stand-in for MoPub's banner view (com.mopub.mobileads.MoPubView). A load is answered on the main
 * thread: it fails for a missing ad unit id or with no network, else the banner fills and shows.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.widget.TextView;

import stubads.AdScreen;

public class MoPubView extends TextView {

	public interface OnAdLoadedListener {
		void OnAdLoaded(MoPubView view);
	}

	public interface OnAdFailedListener {
		void OnAdFailed(MoPubView view);
	}

	private String adUnitId;
	private OnAdLoadedListener loadedListener;
	private OnAdFailedListener failedListener;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
		loadedListener = listener;
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
		failedListener = listener;
	}

	public void loadAd() {
		final String unit = adUnitId;
		AdScreen.post(new Runnable() {
			public void run() {
				if (unit != null && unit.length() > 0 && AdScreen.online(getContext())) {
					AdScreen.banner(MoPubView.this, "MoPub " + unit);
					if (loadedListener != null) {
						loadedListener.OnAdLoaded(MoPubView.this);
					}
				} else if (failedListener != null) {
					failedListener.OnAdFailed(MoPubView.this);
				}
			}
		});
	}
}
