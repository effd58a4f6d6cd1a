/*
 * Builds a fixed header strip for an offer history list: a bold "History" title at the top, and
 * four bold column labels (Name, Date, Reward, Status) with three separator images along the
 * bottom. All of these sit in one inner RelativeLayout that is added to this view. The constructor
 * runs a fixed sequence: create the views and their layout-param objects, set ids, text and
 * alignment rules, apply theme colors, then tune margins and text sizes from DensityManager
 * orientation and pixel sizes. Only at the end does it attach the labels and separators, using
 * whichever param objects the fields hold at that point. Label margins are multiplied by a density
 * factor read once in the constructor.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.common.Log;

/**
 * {@hide}
 */
class HistoryColumnHeaders extends RelativeLayout {

	/**
	 * View ids used as anchors for the RelativeLayout rules below; a sibling rule can only point
	 * at a view whose id has already been set when the rule is added.
	 */
	private static final int HISTORY_TEXT_ID = 1;
	private static final int SEPARATOR1_ID = 2;
	private static final int SEPARATOR2_ID = 3;
	private static final int SEPARATOR3_ID = 4;
	private static final int NAME_TEXT_ID = 5;
	private static final int DATE_TEXT_ID = 6;
	private static final int REWARD_TEXT_ID = 7;
	private static final int STATUS_TEXT_ID = 8;

	/**
	 * Compared with the value of DensityManager.getOrientation(); any other value matches no case
	 * and leaves the column margins at zero.
	 */
	private static final int LOW_RESOLUTION_POTRAIT_MODE = 1;
	private static final int HIGH_RESOLUTION_POTRAIT_MODE = 2;
	private static final int LOW_RESOLUTION_LANDSCAPE_MODE = 3;
	private static final int HIGH_RESOLUTION_LANDSCAPE_MODE = 4;

	/**
	 * Density multiplier from DensityManager; label margins given in density units are multiplied
	 * by it, e.g. a scale of 1.5 turns 8 into 12 pixels.
	 */
	private float mScale_value = 0;
	private Context context = null;
	private RelativeLayout mOuter_layout = null;
	private TextView name_text = null;
	private TextView date_text = null;
	private TextView status_text = null;
	private TextView reward_text = null;
	private TextView history_text = null;
	private ImageView separator1_image = null;
	private ImageView separator2_image = null;
	private ImageView separator3_image = null;
	private RelativeLayout.LayoutParams name_text_prams = null;
	private RelativeLayout.LayoutParams date_text_prams = null;
	private RelativeLayout.LayoutParams reward_text_prams = null;
	private RelativeLayout.LayoutParams status_text_prams = null;
	private W3iPublisher w3iInstance = null;
	/**
	 * One separator drawable shared by all three separator images.
	 */
	private Drawable mseparator = null;
	/**
	 * Params for separator1, separator2 and separator3 in that order; they are filled across
	 * several methods and consumed in addAllViewsToLayout.
	 */
	private RelativeLayout.LayoutParams sep_pram_middle = null;
	private RelativeLayout.LayoutParams sep_pram_middle2 = null;
	private RelativeLayout.LayoutParams sep_pram_middle3 = null;

	/**
	 * Constructor to initialize layout
	 * 
	 * @param context
	 */
	public HistoryColumnHeaders(Context context) {
		super(context);
		this.context = context;
		// Read before any property method runs, since they all multiply by it.
		mScale_value = DensityManager.getScale(context.getApplicationContext());
		mseparator = new ImageService().getDrawableImage(context, "menu_line.png");
		// The views and param objects must exist before the set...Properties calls mutate them.
		creatingViewComponents();
		initializationOfLayouts();
		setOuterLayoutProperties();
		setHistoryTextProperties();
		setNameTextProperties();
		setDateTextProperties();
		setRewardsTextProperties();
		setStatusTextProperties();
		// The separators come after the label methods because their LEFT_OF and RIGHT_OF rules
		// read the ids the labels just received; run earlier, getId() would return View.NO_ID.
		setSeparator1Properties();
		setSeparator2Properties();
		setSeparator3Properties();
		setStatusTextProperties();
		setColorToCustomViews();
		// Must come before addAllViewsToLayout: on 1280-pixel screens it replaces the Name and
		// Reward param objects, and the replacements reach the layout only because the views are
		// attached afterwards.
		setParametersBasedOnDeviceOrientation();
		addAllViewsToLayout();
		addView(mOuter_layout);
	}

	/**
	 * Creating all component in view
	 * 
	 */
	private void creatingViewComponents() {
		name_text = new TextView(context);
		date_text = new TextView(context);
		reward_text = new TextView(context);
		status_text = new TextView(context);
		history_text = new TextView(context);
		separator1_image = new ImageView(context);
		separator2_image = new ImageView(context);
		separator3_image = new ImageView(context);
	}

	private void initializationOfLayouts() {
		name_text_prams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		date_text_prams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		reward_text_prams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		status_text_prams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		sep_pram_middle = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		sep_pram_middle2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		sep_pram_middle3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Method to set properties to out layout
	 * 
	 */
	private void setOuterLayoutProperties() {
		mOuter_layout = new RelativeLayout(context);
		mOuter_layout.setId(HISTORY_TEXT_ID);
		mOuter_layout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * The title is added to the inner layout immediately with its own local params, unlike the
	 * column labels, which are attached later.
	 */
	private void setHistoryTextProperties() {

		history_text.setId(HISTORY_TEXT_ID);
		history_text.setTypeface(Typeface.DEFAULT_BOLD);
		RelativeLayout.LayoutParams history_text_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// For example, a scale of 2.0 gives a 16-pixel left inset.
		history_text_params.leftMargin = (int) (8 * mScale_value);
		history_text_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		history_text.setText("History");
		// setTextSize with a bare number uses scaled pixels (sp).
		history_text.setTextSize(18);
		mOuter_layout.addView(history_text, history_text_params);
	}

	/**
	 * Set properties of Separator 1
	 * 
	 */
	private void setSeparator1Properties() {
		separator1_image.setId(SEPARATOR1_ID);
		separator1_image.setImageDrawable(mseparator);
		// Separator 1 sits immediately left of the right-aligned Status label and is
		// bottom-aligned with the other labels.
		sep_pram_middle.addRule(RelativeLayout.LEFT_OF, status_text.getId());
		// Separator bottom margins are raw pixels, not multiplied by the scale.
		sep_pram_middle.bottomMargin = 4;
		sep_pram_middle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	/**
	 * Set properties of Separator 2
	 * 
	 */
	private void setSeparator2Properties() {
		separator2_image.setId(SEPARATOR2_ID);
		separator2_image.setImageDrawable(mseparator);
		// Separator 2 follows the Date label; its left margin, set in the orientation step, sets
		// the gap.
		sep_pram_middle2.addRule(RelativeLayout.RIGHT_OF, date_text.getId());
		sep_pram_middle2.bottomMargin = 4;
		sep_pram_middle2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	/**
	 *  Set properties of Separator 3
	 * 
	 */
	private void setSeparator3Properties() {

		separator3_image.setId(SEPARATOR3_ID);
		separator3_image.setImageDrawable(mseparator);
		// Separator 3 follows the Name label, so its left margin is measured from Name's right
		// edge.
		sep_pram_middle3.addRule(RelativeLayout.RIGHT_OF, name_text.getId());
		sep_pram_middle3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		sep_pram_middle3.bottomMargin = 4;
	}

	/**
	 * Set properties of Name Text
	 * 
	 */
	private void setNameTextProperties() {

		name_text.setId(NAME_TEXT_ID);
		name_text.setTypeface(Typeface.DEFAULT_BOLD);
		// Name has no horizontal rule, so its left margin from the orientation step is measured
		// from the parent's left edge, e.g. 10 * 1.5 = 15 pixels.
		name_text_prams.bottomMargin = (int) (2 * mScale_value);
		name_text_prams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		name_text.setText("Name");
		name_text.setTextSize(14);
	}

	/**
	 *  Set properties of Date Text
	 *  
	 */
	private void setDateTextProperties() {
		date_text.setId(DATE_TEXT_ID);
		date_text.setTypeface(Typeface.DEFAULT_BOLD);
		// Date also has only bottom alignment, so its left margin counts from the parent's left
		// edge, e.g. 110 * 1.5 = 165 pixels in low-resolution portrait.
		date_text_prams.bottomMargin = (int) (2 * mScale_value);
		date_text_prams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		date_text.setText("Date");
		date_text.setTextSize(14);
	}

	/**
	 * Set properties of Reward Text
	 * 
	 */
	private void setRewardsTextProperties() {

		reward_text.setId(REWARD_TEXT_ID);
		reward_text.setTypeface(Typeface.DEFAULT_BOLD);
		reward_text_prams.bottomMargin = (int) (2 * mScale_value);
		// Reward gets its horizontal anchor in the orientation step: RIGHT_OF Date in three modes,
		// or a parent-relative margin in low-resolution landscape.
		reward_text_prams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		reward_text.setText("Reward");
		reward_text.setTextSize(14);
	}

	/**
	 * Set properties of Status Text
	 * 
	 */
	private void setStatusTextProperties() {

		status_text.setId(STATUS_TEXT_ID);
		status_text.setTypeface(Typeface.DEFAULT_BOLD);
		status_text_prams.bottomMargin = (int) (2 * mScale_value);
		status_text_prams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Status is pinned to the right edge, and separator 1 is placed relative to it.
		status_text_prams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		status_text_prams.rightMargin = (int) (8 * mScale_value);
		status_text.setText("Status");
		status_text.setTextSize(14);
	}

	/**
	 * Set properties in relation to device orientation
	 * 
	 */
	private void setParametersBasedOnDeviceOrientation() {
		// Each case sets label margins in scaled density units and separator margins in raw
		// pixels; three cases chain Reward after Date, while low-resolution landscape places
		// Reward 310 units from the left edge.
		switch (DensityManager.getOrientation()) {
		case LOW_RESOLUTION_POTRAIT_MODE: {
			name_text_prams.leftMargin = (int) (10 * mScale_value);
			date_text_prams.leftMargin = (int) (110 * mScale_value);
			// With RIGHT_OF, this margin is measured from Date's right edge rather than from the
			// parent, e.g. 45 * 1.5 = 67 pixels after the end of "Date".
			reward_text_prams.addRule(RelativeLayout.RIGHT_OF, date_text.getId());
			reward_text_prams.leftMargin = (int) (45 * mScale_value);

			sep_pram_middle.rightMargin = 12;
			sep_pram_middle2.leftMargin = 35;
			sep_pram_middle3.leftMargin = 52;
		}
			break;

		case LOW_RESOLUTION_LANDSCAPE_MODE: {
			name_text_prams.leftMargin = (int) (15 * mScale_value);
			date_text_prams.leftMargin = (int) (200 * mScale_value);
			reward_text_prams.leftMargin = (int) (310 * mScale_value);

			sep_pram_middle.rightMargin = 19;
			sep_pram_middle2.leftMargin = 68;
			sep_pram_middle3.leftMargin = 135;
		}
			break;
		case HIGH_RESOLUTION_POTRAIT_MODE: {
			name_text_prams.leftMargin = (int) (10 * mScale_value);
			date_text_prams.leftMargin = (int) (95 * mScale_value);
			reward_text_prams.addRule(RelativeLayout.RIGHT_OF, date_text.getId());
			reward_text_prams.leftMargin = (int) (47 * mScale_value);

			sep_pram_middle.rightMargin = 10;
			sep_pram_middle2.leftMargin = 33;
			sep_pram_middle3.leftMargin = 36;
		}
			break;

		case HIGH_RESOLUTION_LANDSCAPE_MODE: {
			name_text_prams.leftMargin = (int) (10 * mScale_value);
			date_text_prams.leftMargin = (int) (240 * mScale_value);
			reward_text_prams.addRule(RelativeLayout.RIGHT_OF, date_text.getId());
			reward_text_prams.leftMargin = (int) (115 * mScale_value);
			sep_pram_middle.rightMargin = 15;
			sep_pram_middle2.leftMargin = 100;
			sep_pram_middle3.leftMargin = 180;

			// A screen exactly 533 pixels wide gets a smaller Reward offset (75 instead of 115)
			// and separator 2 margin (60 instead of 100), overriding the values just set.
			if (DensityManager.getWidthPixels() == 533) {
				reward_text_prams.leftMargin = (int) (75 * mScale_value);
				sep_pram_middle.rightMargin = 15;
				sep_pram_middle2.leftMargin = 60;
				sep_pram_middle3.leftMargin = 180;
			}
		}
			break;

		}

		// Exact-width match; values set here override the switch, and every label's text grows to
		// 17 sp.
		if (DensityManager.getWidthPixels() == 1280) {
			history_text.setTextSize(17);
			name_text.setTextSize(17);
			reward_text.setTextSize(17);
			date_text.setTextSize(17);
			status_text.setTextSize(17);
			// Fresh param objects discard every rule and margin set earlier on Name and Reward,
			// including Reward's RIGHT_OF Date. Bottom alignment and margins are therefore
			// re-added here, and Reward's 500-unit margin is then measured from the parent's left
			// edge.
			name_text_prams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			reward_text_prams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			name_text_prams.leftMargin = (int) (10 * mScale_value);
 
			name_text_prams.bottomMargin = (int) (2 * mScale_value);
			name_text_prams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						
			reward_text_prams.bottomMargin = (int) (2 * mScale_value);
			reward_text_prams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			reward_text_prams.leftMargin = (int) (500 * mScale_value);
			// The Status and Date margins are changed on their existing objects, so their earlier
			// alignment rules stay in place.
			status_text_prams.rightMargin = 20;
			date_text_prams.leftMargin = (int) (350 * mScale_value);
			sep_pram_middle.rightMargin = 10;
			sep_pram_middle2.leftMargin = 100;
			sep_pram_middle3.leftMargin = 280;
		}

		// The same rebuild for a height of exactly 1280 pixels, with smaller offsets; if both
		// width and height equal 1280, this block runs second and its values win.
		if (DensityManager.getHeightPixels() == 1280) {
			history_text.setTextSize(17);
			name_text.setTextSize(17);
			reward_text.setTextSize(17);
			date_text.setTextSize(17);
			status_text.setTextSize(17);
			name_text_prams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			name_text_prams.leftMargin = (int) (10 * mScale_value);
			name_text_prams.bottomMargin = (int) (2 * mScale_value);
			name_text_prams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			reward_text_prams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			reward_text_prams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			reward_text_prams.bottomMargin = (int) (2 * mScale_value);
			reward_text_prams.leftMargin = (int) (380 * mScale_value);
			status_text_prams.rightMargin = 20;
			date_text_prams.leftMargin = (int) (270 * mScale_value);
			sep_pram_middle.rightMargin = 10;
			sep_pram_middle2.leftMargin = 60;
			sep_pram_middle3.leftMargin = 200;
		}
	}

	/**
	 *  Set color properties to some views from ThemeManager
	 *  
	 */
	private void setColorToCustomViews() {
		// The color is read from ThemeManager once and applied to the title and all four labels;
		// the separators are not tinted.
		int historyColumnTextColor = ThemeManager.getInstance().getColor(ThemeManager.HISTORY_COLUMN_HEADER_COLOR);
		// If applying a color fails, the failure is logged, and the labels after the failing one
		// keep their default text color.
		try {
			history_text.setTextColor(historyColumnTextColor);
			name_text.setTextColor(historyColumnTextColor);
			date_text.setTextColor(historyColumnTextColor);
			reward_text.setTextColor(historyColumnTextColor);
			status_text.setTextColor(historyColumnTextColor);
		} catch (Exception e) {
			Log.e("Exception caught while passing History Column Header Color:"
					+ e);
			e.printStackTrace();
		}
	}

	/**
	 * Method to add all views to Layouts *
	 */
	private void addAllViewsToLayout() {
		// Outer Layout
		mOuter_layout.addView(name_text, name_text_prams);
		mOuter_layout.addView(date_text, date_text_prams);
		mOuter_layout.addView(reward_text, reward_text_prams);
		mOuter_layout.addView(status_text, status_text_prams);
		// The separators are added after the labels, each with its own param object. These fields
		// hold whatever objects the orientation step left, so on 1280-pixel screens the replaced
		// Name and Reward params are the ones used.
		mOuter_layout.addView(separator1_image, sep_pram_middle);
		mOuter_layout.addView(separator2_image, sep_pram_middle2);
		mOuter_layout.addView(separator3_image, sep_pram_middle3);
	}
}
