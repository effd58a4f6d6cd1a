/*
 * Mediation contract that loads ads of one banner size and reports through a BannerAdsDelegate.
 */
package com.quavano.galnofen.interfaces;

public interface MediationPlugin {
	public void LoadAds(BannerAdsPlugin.BannerAdsSize s, BannerAdsDelegate del);
}
