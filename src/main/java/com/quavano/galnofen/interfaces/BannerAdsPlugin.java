/*
 * Banner ad contract: loadAds takes placement options plus a delegate told of the outcome, and
 * closeAds takes the banner away.
 */
package com.quavano.galnofen.interfaces;

public interface BannerAdsPlugin {
	enum BannerAdsOrientation {
		GALNOFEN_BANNER_ADS_ORIENTATION_TOP,
		GALNOFEN_BANNER_ADS_ORIENTATION_BOTTOM,
	};
	
	enum BannerAdsSize {
		GALNOFEN_BANNER_ADS_SIZE_320X50,
	};

	public void loadAds(BannerAdOptions options, BannerAdsDelegate del);
	public void closeAds();
	
	/**
	 * Defaults to a bottom-placed 320x50 banner; each constructor overrides only the fields it is
	 * given.
	 */
	public static class BannerAdOptions {
		public BannerAdsOrientation orientation = BannerAdsOrientation.GALNOFEN_BANNER_ADS_ORIENTATION_BOTTOM;
		public BannerAdsSize size = BannerAdsSize.GALNOFEN_BANNER_ADS_SIZE_320X50;	
		
		public BannerAdOptions() {
			
		}
		
		public BannerAdOptions(BannerAdsOrientation o) {
			orientation = o;
		}
		
		public BannerAdOptions(BannerAdsOrientation o, BannerAdsSize s) {
			orientation = o;
			size = s;
		}
	}
}
