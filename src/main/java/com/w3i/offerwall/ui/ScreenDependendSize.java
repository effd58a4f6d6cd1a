/*
 * Holds four dp sizes and one current value; setScreensizes overwrites that value in place for
 * each object passed, and until it is called size keeps the plain normal dp number, unscaled.
 */
package com.w3i.offerwall.ui;

/**
 * A size given in dp for each of the four screen classes (small, normal, large, extra large).
 * setScreensizes puts the one for the device, in pixels, in size.
 */
public class ScreenDependendSize {
	public int size;
	private int[] sizes;

	public ScreenDependendSize(int small, int normal, int large, int xlarge) {
		this.sizes = new int[] { small, normal, large, xlarge };
		this.size = normal;
	}

	public static void setScreensizes(DeviceScreenSize screenSize, ScreenDependendSize... screenDependendSizes) {
		for (ScreenDependendSize s : screenDependendSizes) {
			// getSizeClass() indexes the four-element array, so it must give 0 to 3; for example,
			// normal 40 dp at density 1.5 gives Math.round(60.0) = 60 px.
			s.size = Math.round(s.sizes[screenSize.getSizeClass()] * screenSize.getDensity());
		}
	}
}
