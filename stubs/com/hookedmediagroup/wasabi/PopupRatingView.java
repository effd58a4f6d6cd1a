/*
 * Stand-in for the Wasabi rating SDK (com.hookedmediagroup.wasabi.PopupRatingView): the popup that
 * asks the user to rate the app. "Rate" opens the app's store page and records the rating; both
 * buttons close the popup.
 */
package com.hookedmediagroup.wasabi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;

import stubads.AdScreen;

public class PopupRatingView extends FrameLayout {

	public PopupRatingView(final Activity activity) {
		super(activity);
		setVisibility(View.GONE);
		addView(AdScreen.screen(activity, "Enjoying this app? Tell others what you think.", new String[] { "Rate", "Later" },
				new Runnable[] { new Runnable() {
					public void run() {
						WasabiApi.rated();
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
						close();
					}
				}, new Runnable() {
					public void run() {
						close();
					}
				} }));
	}

	public void show(boolean animate) {
		setVisibility(View.VISIBLE);
	}

	private void close() {
		if (getParent() != null) {
			((ViewManager) getParent()).removeView(this);
		}
	}
}
