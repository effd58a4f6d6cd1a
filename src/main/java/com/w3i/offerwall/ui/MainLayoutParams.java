/*
 * OfferDescriptionActivity builds new params on each configuration change, so the box follows the
 * orientation.
 */
package com.w3i.offerwall.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.RelativeLayout;

/**
 * Layout of a screen's main view: the whole window on small and normal screens, a centred box
 * (600x400 dp, 800x600 dp on extra large screens, turned with the orientation) on bigger ones.
 */
public class MainLayoutParams extends RelativeLayout.LayoutParams {

	public MainLayoutParams(Activity activity, DeviceScreenSize screenSize) {
		super(MATCH_PARENT, MATCH_PARENT);

		if (screenSize.getSizeClass() >= DeviceScreenSize.LARGE) {
			boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			int longSide = screenSize.getSizeClass() == DeviceScreenSize.XLARGE ? 800 : 600;
			int shortSide = screenSize.getSizeClass() == DeviceScreenSize.XLARGE ? 600 : 400;
			float density = screenSize.getDensity();
			// For example, a large screen in portrait at density 2 gets 400x600 dp, which is 800
			// by 1200 pixels; Math.round keeps the nearest pixel.
			width = Math.round((landscape ? longSide : shortSide) * density);
			height = Math.round((landscape ? shortSide : longSide) * density);
		}
		// Centring applies in both cases; with MATCH_PARENT it has no visible effect.
		addRule(RelativeLayout.CENTER_IN_PARENT);
	}
}
