/*
 * Built fully in the constructor: a themed background chosen by orientation and density, two tab
 * buttons placed left to right, and a close image on the right. setRewardsSelected and
 * setHistorySelected switch the tab look (pressed or normal image, active or inactive text
 * colour), with rewards selected at the start. Click listeners are supplied later through the
 * setters; release detaches them and the drawables, after which every setter does nothing.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.w3i.offerwall.manager.ImageService;

/**
 * Title bar of the offer wall screens: the "Rewards" and "History" tabs on the left and the close
 * button on the right, in the images and colours of ThemeManager.
 */
public class OfferwallTopBar extends RelativeLayout {
	/**
	 * Fixed view ids; RIGHT_OF uses ID_REWARDS to place the history tab, so the ids must stay
	 * distinct.
	 */
	public static final int ID_CLOSE = 107;
	public static final int ID_HISTORY = 108;
	public static final int ID_REWARDS = 109;

	private Button rewards = null;
	private Button history = null;
	private ImageView close = null;
	/**
	 * Each holds four values; the constructor calls setScreensizes with the screen before reading
	 * .size, which the layout uses as pixels.
	 */
	private ScreenDependendSize buttonWidth = new ScreenDependendSize(80, 90, 110, 130);
	private ScreenDependendSize closeSize = new ScreenDependendSize(30, 30, 35, 35);
	private ScreenDependendSize padding = new ScreenDependendSize(5, 5, 10, 10);

	public OfferwallTopBar(Context context, DeviceScreenSize size) {
		super(context);
		ScreenDependendSize.setScreensizes(size, buttonWidth, closeSize, padding);
		ThemeManager theme = ThemeManager.getInstance();
		ImageService images = new ImageService();

		boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// The same 1.5 density threshold as DensityManager.getOrientation, used to pick one of
		// four theme images for the bar.
		boolean high = size.getDensity() >= 1.5f;
		String background = landscape ? (high ? theme.getTopBarLandscapeHighResolution() : theme.getTopBarLandscapeLowResolution())
				: (high ? theme.getTopBarPortraitHighResolution() : theme.getTopBarPortraitLowResolution());
		setBackgroundDrawable(images.getDrawableImage(context, background));

		rewards = createTab(context, ID_REWARDS, "Rewards");
		history = createTab(context, ID_HISTORY, "History");

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth.size, LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_LEFT);
		// Margins on the top, bottom and left keep the tab clear of the bar's edges; there is no
		// right margin because the next tab adds its own left margin.
		params.setMargins(padding.size, padding.size, 0, padding.size);
		addView(rewards, params);
		params = new RelativeLayout.LayoutParams(buttonWidth.size, LayoutParams.MATCH_PARENT);
		params.addRule(RIGHT_OF, ID_REWARDS);
		params.setMargins(padding.size, padding.size, 0, padding.size);
		addView(history, params);

		close = new ImageView(context);
		close.setId(ID_CLOSE);
		close.setImageDrawable(images.getDrawableImage(context, theme.getCloseButton()));
		params = new RelativeLayout.LayoutParams(closeSize.size, closeSize.size);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(CENTER_VERTICAL);
		// Only a right margin: the close image is centred vertically and kept off the right edge.
		params.setMargins(0, 0, padding.size, 0);
		addView(close, params);

		// Rewards starts selected, so the bar never shows with both tabs unstyled.
		setRewardsSelected();
	}

	private Button createTab(Context context, int id, String text) {
		Button tab = new Button(context);
		tab.setId(id);
		tab.setText(text);
		tab.setTextSize(12);
		tab.setGravity(Gravity.CENTER);
		// Zero padding leaves the whole tab width for the label.
		tab.setPadding(0, 0, 0, 0);
		return tab;
	}

	private void select(Button selected, Button other) {
		ThemeManager theme = ThemeManager.getInstance();
		ImageService images = new ImageService();
		// Both images are loaded again on every switch rather than kept.
		Drawable pressed = images.getDrawableImage(getContext(), theme.getButtonPressed());
		Drawable normal = images.getDrawableImage(getContext(), theme.getButtonNormal());
		selected.setBackgroundDrawable(pressed);
		selected.setTextColor(theme.getColor(ThemeManager.ACTIVE_BUTTON_TEXT_COLOR));
		other.setBackgroundDrawable(normal);
		other.setTextColor(theme.getColor(ThemeManager.INACTIVE_BUTTON_TEXT_COLOR));
	}

	/**
	 * Hides the two tabs; only the close button stays.
	 */
	public void hideButton() {
		if (rewards != null) {
			// Testing rewards alone covers all three views, because they are created and cleared
			// together.
			rewards.setVisibility(GONE);
			history.setVisibility(GONE);
		}
	}

	public void release() {
		if (rewards != null) {
			rewards.setOnClickListener(null);
			rewards.setBackgroundDrawable(null);
			history.setOnClickListener(null);
			history.setBackgroundDrawable(null);
			close.setOnClickListener(null);
			close.setImageDrawable(null);
			rewards = null;
			history = null;
			close = null;
		}
		setBackgroundDrawable(null);
		removeAllViews();
	}

	public void setCloseListener(OnClickListener listener) {
		if (close != null)
			close.setOnClickListener(listener);
	}

	public void setHistoryListener(OnClickListener listener) {
		if (history != null)
			history.setOnClickListener(listener);
	}

	public void setRewardsListener(OnClickListener listener) {
		if (rewards != null)
			rewards.setOnClickListener(listener);
	}

	public void setHistorySelected() {
		if (history != null)
			select(history, rewards);
	}

	public void setRewardsSelected() {
		if (rewards != null)
			select(rewards, history);
	}
}
