/*
 * Turns display metrics into the size class, density and diagonal of DeviceScreenSize, and into
 * the orientation codes below. The two measuring methods store their context's metrics in one
 * static field that all callers share, so for every getter without a context the last screen
 * measured decides the answer.
 */
package com.w3i.offerwall.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import com.w3i.offerwall.ui.DeviceScreenSize;

/**
 * Reads the screen's size and density. The calls without a context use the metrics of the last
 * screen measured (getDeviceScreenSize or adjustScreenOrientation), else the system's.
 */
public class DensityManager {

	/** Codes of getOrientation(); high resolution is a density of 1.5 (hdpi) or more. */
	public static final int LOW_RESOLUTION_PORTRAIT = 1;
	public static final int HIGH_RESOLUTION_PORTRAIT = 2;
	public static final int LOW_RESOLUTION_LANDSCAPE = 3;
	public static final int HIGH_RESOLUTION_LANDSCAPE = 4;

	/**
	 * Null until the first measurement; after that it holds whichever context measured last, and
	 * nothing here resets it.
	 */
	private static DisplayMetrics metrics = null;

	private static DisplayMetrics getMetrics() {
		return metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
	}

	public static DeviceScreenSize getDeviceScreenSize(Context context) {
		metrics = context.getResources().getDisplayMetrics();
		// screenLayout packs several flags, and the mask keeps only the size bits; normal,
		// undefined and any other value fall to NORMAL.
		int layoutSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		int sizeClass;
		switch (layoutSize) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				sizeClass = DeviceScreenSize.SMALL;
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				sizeClass = DeviceScreenSize.LARGE;
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				sizeClass = DeviceScreenSize.XLARGE;
				break;
			default:
				sizeClass = DeviceScreenSize.NORMAL;
				break;
		}
		// Pixels divided by dots per inch gives inches per side; for example, 1080x1920 at 420 dpi
		// gives about 2.57 by 4.57, a diagonal near 5.24 inches.
		double width = metrics.widthPixels / metrics.xdpi;
		double height = metrics.heightPixels / metrics.ydpi;
		return new DeviceScreenSize(sizeClass, metrics.density, Math.sqrt(width * width + height * height));
	}

	public static void adjustScreenOrientation(Activity activity, View view) {
		metrics = activity.getResources().getDisplayMetrics();
		if (view != null) {
			// The view's minimum width becomes the full current screen width, so it cannot be laid
			// out narrower than the display.
			view.setMinimumWidth(metrics.widthPixels);
		}
	}

	public static float getScale(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getOrientation() {
		DisplayMetrics m = getMetrics();
		boolean high = m.density >= 1.5f;
		// A square screen counts as portrait, because only a strictly wider screen is landscape.
		if (m.widthPixels > m.heightPixels) {
			return high ? HIGH_RESOLUTION_LANDSCAPE : LOW_RESOLUTION_LANDSCAPE;
		}
		return high ? HIGH_RESOLUTION_PORTRAIT : LOW_RESOLUTION_PORTRAIT;
	}

	public static int getWidthPixels() {
		return getMetrics().widthPixels;
	}

	public static int getHeightPixels() {
		return getMetrics().heightPixels;
	}

	public static int getWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
