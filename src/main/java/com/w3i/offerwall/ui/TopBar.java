package com.w3i.offerwall.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.manager.ImageService;

/**
 * Title bar of the older screens: the "Rewards" and "History" buttons and the close button. Their
 * clicks go to the screen's listener, which tells them apart by id.
 */
public class TopBar extends RelativeLayout
{
	public static final int CLOSE_ID = 107;
	public static final int HISTORY_ID = 108;
	public static final int REWARDS_ID = 109;

	private ImageService imageService = new ImageService();
	private Button rewards = null;
	private Button history = null;
	private float scale = 0;

	public TopBar(Activity parent, View.OnClickListener listener)
	{
		super(parent);
		scale = DensityManager.getScale(parent);
		setBackgroundDrawable(imageService.getDrawableImage(parent, "header_bg.png"));

		rewards = createButton(parent, REWARDS_ID, "Rewards", listener);
		LayoutParams params = new LayoutParams((int)(scale * 90), (int)(scale * 40));
		params.addRule(ALIGN_PARENT_LEFT);
		addView(rewards, params);

		history = createButton(parent, HISTORY_ID, "History", listener);
		params = new LayoutParams((int)(scale * 90), (int)(scale * 40));
		params.addRule(RIGHT_OF, REWARDS_ID);
		addView(history, params);

		ImageView close = new ImageView(parent);
		close.setId(CLOSE_ID);
		close.setImageDrawable(imageService.getDrawableImage(parent, "close_button.png"));
		close.setOnClickListener(listener);
		params = new LayoutParams((int)(scale * 30), (int)(scale * 30));
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(CENTER_VERTICAL);
		addView(close, params);
	}

	private Button createButton(Activity parent, int id, String text, View.OnClickListener listener)
	{
		Button button = new Button(parent);
		button.setId(id);
		button.setText(text);
		button.setTextSize(12);
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * Shows the button of the given name ("rewards" or "history") pressed and the other one not.
	 */
	public void setButtonSelected(String name)
	{
		select(rewards, "rewards".equalsIgnoreCase(name));
		select(history, "history".equalsIgnoreCase(name));
	}

	private void select(Button button, boolean selected)
	{
		button.setBackgroundDrawable(imageService.getDrawableImage(getContext(), selected ? "pressed_button.png" : "normal_button.png"));
		button.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
	}
}
