/*
 * Immutable value object; the size constants rise with the screen size, so callers can compare
 * with >=, as MainLayoutParams does for LARGE and up.
 */
package com.w3i.offerwall.ui;

/**
 * The size class of the device's screen (small, normal, large or extra large), its density and
 * its diagonal in inches. DensityManager.getDeviceScreenSize builds it.
 */
public class DeviceScreenSize {
	public static final int SMALL = 0;
	public static final int NORMAL = 1;
	public static final int LARGE = 2;
	public static final int XLARGE = 3;

	private int sizeClass;
	private float density;
	private double diagonalInches;

	/**
	 * density is the display scale factor (1.0 at 160 dpi), which turns dp sizes into pixels.
	 */
	public DeviceScreenSize(int sizeClass, float density, double diagonalInches) {
		this.sizeClass = sizeClass;
		this.density = density;
		this.diagonalInches = diagonalInches;
	}

	public int getSizeClass() {
		return sizeClass;
	}

	public float getDensity() {
		return density;
	}

	public double getDiagonalInches() {
		return diagonalInches;
	}
}
