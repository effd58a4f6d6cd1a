/*
 * Adapts the offer wall top bar for the history screen: fixed height, one shared click listener,
 * and a string-based way to mark the current tab.
 */
package com.w3i.offerwall.ui;

import android.app.Activity;
import android.view.View;

import com.w3i.offerwall.manager.DensityManager;

/**
 * The top bar as the older history screen uses it: the offer wall's top bar with one listener for
 * its close (id 107) and "Rewards" (id 109) buttons.
 */
public class TopBar extends OfferwallTopBar {

	public TopBar(Activity activity, View.OnClickListener listener) {
		super(activity, DensityManager.getDeviceScreenSize(activity));
		// The bar is 40 dp high, scaled by the device density; a scale of 1.5 gives
		// Math.round(60.0) = 60 px.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(40 * DensityManager.getScale(activity))));
		setCloseListener(listener);
		setRewardsListener(listener);
	}

	/**
	 * @param button "history" or "rewards"
	 */
	public void setButtonSelected(String button) {
		// Any value other than "history" selects rewards; a null button throws
		// NullPointerException.
		if (button.equals("history"))
			setHistorySelected();
		else
			setRewardsSelected();
	}
}
