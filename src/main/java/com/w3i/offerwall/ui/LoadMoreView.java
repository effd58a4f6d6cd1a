/*
 * Builds a themed load-more button: an outer layout filled with the theme background color holds a
 * centered load-more image. The constructor reads the color first, then creates the layout, the
 * image and its params. Last, it adjusts those same params by screen size before adding the outer
 * layout to this view.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.manager.ImageService;

/**
 * {@hide}
 */
class LoadMoreView extends RelativeLayout {

	private static final int LOW_RESOLUTION_POTRAIT_MODE = 1;
	private static final int HIGH_RESOLUTION_POTRAIT_MODE = 2;
	private static final int LOW_RESOLUTION_LANDSCAPE_MODE = 3;
	private static final int HIGH_RESOLUTION_LANDSCAPE_MODE = 4;
	private static final int OUTER_LAYOUT_ID = 1;

	private RelativeLayout mOuter_layout = null;
	private ImageView load_more = null;
	private RelativeLayout.LayoutParams mOuter_layout_prams = null;
	private RelativeLayout.LayoutParams load_more_prams = null;
	private W3iPublisher w3iInstance = null;
	private int backgroundColor = Color.WHITE;

	/**
	 * Constructor to Initialize load more view
	 * 
	 * @param context
	 */
	public LoadMoreView(Context context) {
		super(context);
		// Read before setLayoutProperties, which paints the outer layout with it; the field's
		// initial white is overwritten here.
		backgroundColor = ThemeManager.getInstance().getColor(ThemeManager.BACKGROUND_COLOR);
		setLayoutProperties(context);
		setLoadMoreProperties(context);
		setParametersBasedOnDeviceOrientation();

		addView(mOuter_layout);
	}

	/**
	 * Method to set properties to out layout
	 * 
	 * @param context
	 */
	private void setLayoutProperties(Context context) {
		mOuter_layout = new RelativeLayout(context);
		mOuter_layout.setId(OUTER_LAYOUT_ID);
		mOuter_layout.setBackgroundColor(backgroundColor);
		mOuter_layout_prams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mOuter_layout_prams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mOuter_layout.setLayoutParams(mOuter_layout_prams);
	}

	/**
	 * Set properties of Laod More in Layout
	 * 
	 * @param context
	 */
	private void setLoadMoreProperties(Context context) {
		load_more = new ImageView(context);
		load_more.setBackgroundDrawable(new ImageService().getDrawableImage(context, "load_more_btn.png"));

		load_more_prams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		load_more_prams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Raw-pixel margins: 5 on the left and right, 10 on the top and bottom.
		load_more_prams.setMargins(5, 10, 5, 10);
		load_more.setLayoutParams(load_more_prams);
		// The same params object stays in a field, so later changes made by
		// setParametersBasedOnDeviceOrientation still take effect, because layout has not happened
		// yet.
		mOuter_layout.addView(load_more, load_more_prams);
	}

	/**
	 * Method to set Layout Parameters according to orientation
	 */
	private void setParametersBasedOnDeviceOrientation() {
		// Every case adds the same CENTER_IN_PARENT rule already set in setLoadMoreProperties, so
		// orientation alone does not change where the button is placed.
		switch (DensityManager.getOrientation()) {
		case LOW_RESOLUTION_POTRAIT_MODE: {
			load_more_prams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
			break;

		case LOW_RESOLUTION_LANDSCAPE_MODE: {
			load_more_prams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
			break;
		case HIGH_RESOLUTION_POTRAIT_MODE: {
			load_more_prams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
			break;

		case HIGH_RESOLUTION_LANDSCAPE_MODE: {
			load_more_prams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
			break;

		}

		// An exact width or height of 1280 pixels adds a raw-pixel left margin (350 or 700) and
		// vertical centering; if both match, the height block runs last and 700 wins.
		if (DensityManager.getWidthPixels() == 1280) {
			load_more_prams.leftMargin = 350;
			load_more_prams.addRule(RelativeLayout.CENTER_VERTICAL);
		}

		if (DensityManager.getHeightPixels() == 1280) {
			load_more_prams.leftMargin = 700;
			load_more_prams.addRule(RelativeLayout.CENTER_VERTICAL);
		}
	}

}
