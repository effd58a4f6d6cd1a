/*
 * Callback pair through which a banner ad load reports success or failure.
 */
package com.quavano.galnofen.interfaces;

public interface BannerAdsDelegate {
	public void receivedAds();
	public void failedAds();
}
