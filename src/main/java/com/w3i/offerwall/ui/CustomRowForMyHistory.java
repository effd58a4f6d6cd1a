/*
 * Builds one row of the offer-history list: a RelativeLayout wrapping an inner layout with four
 * text views for an offer's name, click date, reward (amount, a space, currency name) and status.
 * The constructor creates the views and their layout params, fills them from the given
 * OfferHistory and PublisherCurrency, and then picks widths and margins from DensityManager's
 * orientation code and exact screen sizes before attaching everything. Margins are multiplied by
 * the DensityManager scale. A recycled row is refilled through setHistoryData, which changes only
 * the text and keeps the layout chosen when the row was built.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.business.OfferHistory;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.common.Log;

import java.util.Date;

class CustomRowForMyHistory extends RelativeLayout {

	/**
	 * These ids let RelativeLayout rules point at sibling views; in some cases the reward text is
	 * placed RIGHT_OF the view carrying DATE_TEXT_ID.
	 */
	private static final int OUTER_LAYOUT_ID = 1;
	private static final int NAME_TEXT_ID = 2;
	private static final int DATE_TEXT_ID = 3;
	private static final int REWARD_TEXT_ID = 4;
	private static final int STATUS_TEXT_ID = 5;
	/**
	 * These codes are matched against DensityManager.getOrientation(); any other value reaches the
	 * default case, which sets no params.
	 */
	private static final int LOW_RESOLUTION_POTRAIT_MODE = 1;
	private static final int HIGH_RESOLUTION_POTRAIT_MODE = 2;
	private static final int LOW_RESOLUTION_LANDSCAPE_MODE = 3;
	private static final int HIGH_RESOLUTION_LANDSCAPE_MODE = 4;

	/**
	 * Density factor from DensityManager.getScale. Each scaled margin is (int)(mScale_value * n),
	 * which truncates, so with a scale of 1.5 a margin of 5 becomes 7.
	 */
	private float mScale_value = 0;
	private int mPosition = 0;

	private RelativeLayout mOuter_layout;
	private TextView date_text;
	private TextView status_text;
	private ScrollingTextView name_text;
	private ScrollingTextView reward_text;
	private OfferHistory history ;
	private W3iPublisher w3iInstance;
	private PublisherCurrency currency;
	/**
	 * Holds the last result of the local calculateDate, or "Unknown" after a parse failure.
	 */
	private String mCalculatedDate ;
	/**
	 * Reward label built in setRewardsTextProperties; the screen-size overrides reuse it to reset
	 * the reward text.
	 */
	private String history_reward ;

	/**
	 * Name and reward params are created only inside setParametersBasedOnDeviceOrientation, while
	 * date and status params come from initializationOfLayouts and are adjusted afterwards.
	 */
	private RelativeLayout.LayoutParams name_text_prams;
	private RelativeLayout.LayoutParams date_text_prams;
	private RelativeLayout.LayoutParams reward_text_prams;
	private RelativeLayout.LayoutParams status_text_prams;


	public CustomRowForMyHistory(Context context, OfferHistory history,
			final PublisherCurrency currency) {

		/*
		 * initializing w3iInstance, mCalculatedDate, history_reward, the
		 * layout params and the text views as null
		 */
		super(context.getApplicationContext());
		w3iInstance = null;
		mCalculatedDate = null;
		history_reward = null;
		name_text_prams = null;
		date_text_prams = null;
		reward_text_prams = null;
		status_text_prams = null;
		name_text = null;
		date_text = null;
		reward_text = null;
		status_text = null;
		// History and currency must be stored before the property setters below, because those
		// setters read them.
		this.history = history;
		this.currency = currency;
		// The scale is read before any margin is computed, since every scaled margin multiplies by
		// it.
		mScale_value = DensityManager.getScale(context);
		// The views must exist before any setter touches them, and the date and status params must
		// exist before their setters add rules and margins.
		creatingViewComponents(context.getApplicationContext());
		initializationOfLayouts();
		mOuter_layout = new RelativeLayout(context);
		mOuter_layout.setId(OUTER_LAYOUT_ID);
		LayoutParams outerLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mOuter_layout.setLayoutParams(outerLayoutParams);
		setNameTextProperties();
		setDateTextProperties();
		setRewardsTextProperties();
		setStatusTextProperties();
		setColorToCustomViews();
		// Runs after the text setters because it can override text size and text, and before
		// addAllViewsToLayout, which attaches views with the name and reward params that only this
		// step creates.
		setParametersBasedOnDeviceOrientation();
		addAllViewsToLayout();
		this.addView(mOuter_layout);
	}
	
	/**
	 * Refills a recycled row. If history is null, the stored history becomes null but the old text
	 * stays on screen.
	 */
	public void setHistoryData(OfferHistory history, int position){
	    this.history = history;
	    
	    if(history != null) {
                // The reward comes from the history's own device payout currency, which replaces
                // the currency given to the constructor.
                currency = history.getDevicePayoutCurrency();
                name_text.setText(history.getDisplayName());
                status_text.setText(history.getDisplayStatus());
                date_text.setText(HistoryManager.calculateDate(history.getClickDate()));
                reward_text.setText(currency.getAmount() + " " + currency.getDisplayName());
	    }
	}

	/**
	 * Name and reward use ScrollingTextView so the marquee ellipsizing set later can scroll long
	 * text; date and status are plain TextViews.
	 */
	private void creatingViewComponents(Context context) {
		name_text = new ScrollingTextView(context);
		date_text = new TextView(context);
		reward_text = new ScrollingTextView(context);
		status_text = new TextView(context);
	}

	/**
	 * Only the date and status params are built here; name and reward params depend on the
	 * orientation and screen size.
	 */
	private void initializationOfLayouts() {
		date_text_prams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		status_text_prams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	private void setNameTextProperties() {

		name_text.setId(NAME_TEXT_ID);
		name_text.setTextSize(11);
		name_text.setSingleLine(true);
		name_text.setText(history.getDisplayName());

	}

	/**
	 * Turns a click-date string into month/day/two-digit-year, and stores the same value in
	 * mCalculatedDate.
	 */
	private String calculateDate(String dateString) {
		try {

			// Date needs to be calculated from the dateString like : /Date 1277831847000/
			// Handle the 6th to 19th character.
			String date_str = history.getClickDate().substring(6, 19);

			// Parsing date string of /Date (1277831847000)/ to Long and then
			// constructing a date object from its long value.
			Long date1 = Long.parseLong(date_str);
			Date mDate = new Date(date1);

			// Calculating the date in a normalized format like m/dd/yy
			mCalculatedDate = (mDate.getMonth() + 1)
					+ "/"
					+ mDate.getDate()
					+ "/"
					+ mDate.toString().substring(mDate.toString().lastIndexOf(" "))
							.substring(3, 5);

		} catch (Exception e) {
			Log.d("Problem parsing the date: " + e.getMessage());
			// Any parse or substring failure is logged and shown as "Unknown" rather than thrown.
			mCalculatedDate = "Unknown";
		}
		return mCalculatedDate;
	}

	private void setDateTextProperties() {
		date_text.setId(DATE_TEXT_ID);
		date_text_prams.addRule(RelativeLayout.CENTER_VERTICAL);
		// With a scale of 1.5, a top margin of 12 becomes 18 pixels.
		date_text_prams.topMargin = (int) (mScale_value * 12);
		date_text.setTextSize(11);
		// The date text comes from HistoryManager.calculateDate, the same call setHistoryData
		// makes for recycled rows.
		date_text.setText(HistoryManager.calculateDate(history.getClickDate()));
	}

	private void setRewardsTextProperties() {
		reward_text.setId(REWARD_TEXT_ID);
		history_reward = currency.getAmount() + " " + currency.getDisplayName();
		reward_text.setTextSize(11);
		reward_text.setSingleLine(true);
		reward_text.setText(history_reward);
	}

	private void setStatusTextProperties() {
		// Setting the ‘status’ text property and the related layout properties
		// and id’s
		status_text.setId(STATUS_TEXT_ID);
		status_text_prams.bottomMargin = (int) (mScale_value * 5);
		status_text_prams.topMargin = (int) (mScale_value * 12);
		// This right margin is 8 raw pixels and is not scaled, unlike the other margins here.
		status_text_prams.rightMargin = 8;
		status_text_prams.addRule(RelativeLayout.CENTER_VERTICAL);
		status_text_prams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		status_text.setText(history.getDisplayStatus());
		status_text.setTextSize(11);
	}

	/**
	 * Sets the name and reward column params per orientation code, then applies exact-size
	 * overrides in order: width 533, width 1280, height 1280. A later match replaces the name and
	 * reward params an earlier one built.
	 */
	private void setParametersBasedOnDeviceOrientation() {
		switch (DensityManager.getOrientation()) {

		case LOW_RESOLUTION_POTRAIT_MODE:

			// Column widths such as 70 and 60 are raw pixels, while the margins below are scaled.
			name_text_prams = new RelativeLayout.LayoutParams(70,
					LayoutParams.WRAP_CONTENT);

			reward_text_prams = new RelativeLayout.LayoutParams(60,
					LayoutParams.WRAP_CONTENT);

			name_text_prams.bottomMargin = (int) (mScale_value * 10);
			name_text_prams.addRule(RelativeLayout.CENTER_VERTICAL);
			name_text_prams.topMargin = (int) (mScale_value * 12);
			name_text_prams.leftMargin = (int) (mScale_value * 10);

			// The date column sits at a fixed scaled offset from the row's left edge: 110 times
			// the scale in this case.
			date_text_prams.leftMargin = (int) (mScale_value * 110);

			reward_text_prams.addRule(RelativeLayout.RIGHT_OF,
					date_text.getId());
			reward_text_prams.leftMargin = (int) (mScale_value * 38);

			name_text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			name_text.setMarqueeRepeatLimit(1);

			reward_text_prams.topMargin = (int) (mScale_value * 12);
			reward_text_prams.addRule(RelativeLayout.CENTER_VERTICAL);
			reward_text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			reward_text.setMarqueeRepeatLimit(1);
			break;

		case HIGH_RESOLUTION_POTRAIT_MODE:

			name_text_prams = new RelativeLayout.LayoutParams(70,
					LayoutParams.WRAP_CONTENT);

			reward_text_prams = new RelativeLayout.LayoutParams(90,
					LayoutParams.WRAP_CONTENT);

			name_text_prams.bottomMargin = (int) (mScale_value * 10);
			name_text_prams.addRule(RelativeLayout.CENTER_VERTICAL);
			name_text_prams.topMargin = (int) (mScale_value * 12);
			name_text_prams.leftMargin = (int) (mScale_value * 10);

			date_text_prams.leftMargin = (int) (mScale_value * 95);

			reward_text_prams.addRule(RelativeLayout.RIGHT_OF,
					date_text.getId());
			reward_text_prams.leftMargin = (int) (mScale_value * 35);

			name_text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			name_text.setMarqueeRepeatLimit(1);

			reward_text_prams.topMargin = (int) (mScale_value * 12);
			reward_text_prams.addRule(RelativeLayout.CENTER_VERTICAL);
			reward_text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			reward_text.setMarqueeRepeatLimit(1);

			break;

		// In this case the reward has no RIGHT_OF rule and is placed only by its scaled left
		// margin of 310.
		case LOW_RESOLUTION_LANDSCAPE_MODE:

			name_text_prams = new RelativeLayout.LayoutParams(70,
					LayoutParams.WRAP_CONTENT);
			reward_text_prams = new RelativeLayout.LayoutParams(60,
					LayoutParams.WRAP_CONTENT);

			name_text_prams.bottomMargin = (int) (mScale_value * 10);
			name_text_prams.addRule(RelativeLayout.CENTER_VERTICAL);
			name_text_prams.topMargin = (int) (mScale_value * 12);
			name_text_prams.leftMargin = (int) (mScale_value * 15);

			date_text_prams.leftMargin = (int) (mScale_value * 200);

			reward_text_prams.leftMargin = (int) (mScale_value * 310);

			name_text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			name_text.setMarqueeRepeatLimit(1);

			reward_text_prams.topMargin = (int) (mScale_value * 12);
			reward_text_prams.addRule(RelativeLayout.CENTER_VERTICAL);
			reward_text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			reward_text.setMarqueeRepeatLimit(1);
			break;

		case HIGH_RESOLUTION_LANDSCAPE_MODE:

			name_text_prams = new RelativeLayout.LayoutParams(70,
					LayoutParams.WRAP_CONTENT);
			reward_text_prams = new RelativeLayout.LayoutParams(60,
					LayoutParams.WRAP_CONTENT);

			name_text_prams.bottomMargin = (int) (mScale_value * 10);
			name_text_prams.addRule(RelativeLayout.CENTER_VERTICAL);
			name_text_prams.topMargin = (int) (mScale_value * 12);
			name_text_prams.leftMargin = (int) (mScale_value * 10);

			date_text_prams.leftMargin = (int) (mScale_value * 240);

			reward_text_prams.addRule(RelativeLayout.RIGHT_OF,
					date_text.getId());

			reward_text_prams.leftMargin = (int) (mScale_value * 115);

			name_text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			name_text.setMarqueeRepeatLimit(1);

			reward_text_prams.topMargin = (int) (mScale_value * 12);
			reward_text_prams.addRule(RelativeLayout.CENTER_VERTICAL);
			reward_text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			reward_text.setMarqueeRepeatLimit(1);

			break;

		default:

			break;
		}

		// An exact width of 533 rebuilds the name and reward params, discarding the rules set in
		// the switch, including the RIGHT_OF rule on the reward.
		if (DensityManager.getWidthPixels() == 533) {

			name_text_prams = new RelativeLayout.LayoutParams(200,
					LayoutParams.WRAP_CONTENT);

			reward_text_prams = new RelativeLayout.LayoutParams(100,
					LayoutParams.WRAP_CONTENT);
			name_text_prams.bottomMargin = (int) (mScale_value * 10);

			name_text_prams.addRule(RelativeLayout.CENTER_VERTICAL);
			// This left margin is 10 raw pixels and is not scaled.
			name_text_prams.leftMargin = 10;
			name_text_prams.topMargin = (int) (mScale_value * 12);

			// The name and reward text are set again here, which leaves them unchanged since the
			// text setters already applied the same values.
			name_text.setText(history.getDisplayName());
			name_text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			name_text.setMarqueeRepeatLimit(1);
			reward_text.setText(history_reward);
			reward_text_prams.topMargin = (int) (mScale_value * 12);

			reward_text_prams.addRule(RelativeLayout.CENTER_VERTICAL);
			reward_text_prams.leftMargin = (int) (mScale_value * 345);

			reward_text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			reward_text.setMarqueeRepeatLimit(1);
		}

		// An exact width of 1280 enlarges all four texts to size 14, switches the name and reward
		// to wrap_content, and moves the date and reward further right.
		if (DensityManager.getWidthPixels() == 1280) {
			name_text.setTextSize(14);
			reward_text.setTextSize(14);
			date_text.setTextSize(14);
			status_text.setTextSize(14);
			name_text_prams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			reward_text_prams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			name_text_prams.bottomMargin = (int) (mScale_value * 10);
			name_text_prams.leftMargin = (int) (mScale_value * 10);
			name_text_prams.addRule(RelativeLayout.CENTER_VERTICAL);
			name_text_prams.topMargin = (int) (mScale_value * 12);

			name_text.setText(history.getDisplayName());
			reward_text.setText(history_reward);
			reward_text_prams.topMargin = (int) (mScale_value * 12);
			reward_text_prams.addRule(RelativeLayout.CENTER_VERTICAL);
			reward_text_prams.leftMargin = (int) (mScale_value * 500);
			status_text_prams.rightMargin = 20;
			date_text_prams.leftMargin = (int) (mScale_value * 350);

		}

		// The same enlargement for an exact height of 1280, with smaller date and reward offsets.
		// It runs last, so if width and height both equal 1280, these margins win.
		if (DensityManager.getHeightPixels() == 1280) {
			name_text.setTextSize(14);
			reward_text.setTextSize(14);
			date_text.setTextSize(14);
			status_text.setTextSize(14);
			name_text_prams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			reward_text_prams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			name_text_prams.bottomMargin = (int) (mScale_value * 10);
			name_text_prams.leftMargin = (int) (mScale_value * 10);
			name_text_prams.addRule(RelativeLayout.CENTER_VERTICAL);
			name_text_prams.topMargin = (int) (mScale_value * 12);

			name_text.setText(history.getDisplayName());
			reward_text.setText(history_reward);
			reward_text_prams.topMargin = (int) (mScale_value * 12);
			reward_text_prams.addRule(RelativeLayout.CENTER_VERTICAL);
			reward_text_prams.leftMargin = (int) (mScale_value * 380);
			status_text_prams.rightMargin = 20;
			date_text_prams.leftMargin = (int) (mScale_value * 270);
		}

	}

	private void setColorToCustomViews() {
		// The color lookup sits outside the try, so only failures from setTextColor are caught and
		// logged.
		int historyTextColor = ThemeManager.getInstance().getColor(ThemeManager.HISTORY_ROW_TEXT_COLOR);

		try {
			name_text.setTextColor(historyTextColor);
			date_text.setTextColor(historyTextColor);
			reward_text.setTextColor(historyTextColor);
			status_text.setTextColor(historyTextColor);
		} catch (Exception e) {
			Log.e("Exception caught while passing History Text color:" + e);
			e.printStackTrace();
		}
	}

	// Adding all text views into the outer RelativeLayout with their layout
	// properties
	private void addAllViewsToLayout() {
		// Each view is attached with its own params, so the params must be fully set up before
		// this runs.
		mOuter_layout.addView(name_text, name_text_prams);
		mOuter_layout.addView(date_text, date_text_prams);
		mOuter_layout.addView(reward_text, reward_text_prams);
		mOuter_layout.addView(status_text, status_text_prams);

	}
}
