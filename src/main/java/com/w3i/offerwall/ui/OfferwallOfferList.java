/*
 * Shows the offers held by OfferManager as a scrolling vertical list of rows, with an optional
 * load-more button at the end. Callers add rows one index at a time through addRow, passing
 * isFirst for the top row, then may append the button with addLoadMore; clear empties the list for
 * a rebuild and release also detaches the inner layout. Each row pairs a separator image with an
 * OfferwallRow, and its click either opens the offer description or records the click with the
 * server under a progress dialog. All rows share one separator drawable and the screen-dependent
 * sizes set up in init.
 */
package com.w3i.offerwall.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.w3i.common.Log;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.OfferManager;

/**
 * 
 * OfferwallOfferList class : Shows the offer list in the offerwall
 * <p>
 * 
 */
public class OfferwallOfferList extends ScrollView {

	/* Constants */
	public static int ID_SEPARATOR = 10000;
	/**
	 * Used as view IDs inside each row; reusing them across rows does not clash because
	 * RelativeLayout resolves BELOW rules only among its own children.
	 */
	public static int ID_ROW = 10001;

	/* Members */
	private Drawable separator = null;
	/**
	 * The single child of the ScrollView; every row and the load-more button are added here, so
	 * clear and release walk its children.
	 */
	private LinearLayout layout = null;
	private DeviceScreenSize screenSize = null;
	/**
	 * Latest load-more button, kept so removeLoadMore can take it out without touching the rows.
	 */
	private LoadMore loadMore = null;
	/**
	 * At most one click-save dialog at a time; showProgressDialog does nothing while this is set.
	 */
	private ProgressDialog progressDialog = null;

	private int COLOR_LAYOUT = Color.WHITE;

	/**
	 * Sizes per screen class, adjusted in init for the device before any row or button reads them.
	 */
	private ScreenDependendSize rowHeight = new ScreenDependendSize(60, 80, 80,
			80);

	private ScreenDependendSize loadMoreHeight = new ScreenDependendSize(30,
			35, 40, 45);

	private ScreenDependendSize loadMoreWidth = new ScreenDependendSize(100,
			110, 125, 140);

	/**
	 * Constructor method
	 * 
	 * @param context
	 */
	public OfferwallOfferList(Context context, DeviceScreenSize screenSize) {
		super(context);

		this.screenSize = screenSize;
		this.init(context, screenSize);

	}

	/**
	 * Adjusts the sizes to the screen and creates the inner vertical layout
	 */
	private void init(Context context, DeviceScreenSize screenSize) {

		ScreenDependendSize.setScreensizes(screenSize, rowHeight,
				loadMoreHeight, loadMoreWidth);

		// Loaded once and shared as the background of every separator image.
		separator = new ImageService().getDrawableImage(context, "line.png");

		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		this.setBackgroundColor(COLOR_LAYOUT);

		this.addView(layout);

	}

	public void addLoadMore(OnClickListener listener) {

		loadMore = new LoadMore(getContext());

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		params.setMargins(0, 0, 0, 5);

		loadMore.setLayoutParams(params);
		loadMore.setOnClickListener(listener);

		// Appended after whatever the list already holds, so callers add it after the last row.
		layout.addView(loadMore);
	}

	/**
	 * addRow : Add a single row in the offer list
	 * 
	 * @param pos
	 *            - The index of the row in the offer list
	 * @param isFirst
	 *            - Indicates whether the row is the first one
	 */
	public void addRow(final int pos, final boolean isFirst) {

		// The offer is read at add time to fill the row; the click handler looks it up again by
		// the tag index.
		final OfferBasic data = OfferManager.getInstance().get(pos);

		OfferRow row = new OfferRow(getContext());

		// The first row hides its separator and is 3 shorter, the same as the separator's bottom
		// margin; with rowHeight.size 80 it gets 77 against 80 for the others.
		if (isFirst) {

			row.sep.setVisibility(View.GONE);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, rowHeight.size - 3);
			row.setLayoutParams(params);

		} else {

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, rowHeight.size);
			row.setLayoutParams(params);

		}

		layout.addView(row);

		row.setData(data);
		// The position is stored as the tag for the handler's OfferManager lookup, so it stays
		// valid only while OfferManager and the rows are cleared and rebuilt together.
		row.setTag(pos);
		row.setClickable(true);

		row.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int i = (Integer) v.getTag();

				final OfferBasic offer = OfferManager.getInstance().get(i);
				OfferManager.getInstance().setSelectedOffer(offer);

				// A non-blank full conversion message sends the user to the description screen; a
				// null or whitespace-only one records the click directly.
				if (offer.getFullConversionActionMessage() != null
						&& offer.getFullConversionActionMessage().trim()
								.length() > 0) {

					new ActivityManager()
							.startOfferDescriptionActivity(getContext());

				} else {

					// The dialog stays up until the server reports completion, and a second click
					// meanwhile reuses it rather than opening another.
					showProgressDialog();

					ServerRequestManager.getInstance().saveOfferClick(
							getContext(), offer, new OnTaskCompletedListener() {

								@Override
								public void onTaskCompleted(String text) {

									dismissProgressDialog();

								}
							});

				}

			}
		});
	}

	public void clear() {

		// Listeners are detached and each row or button released before removal; other child types
		// are removed without release.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v instanceof OfferRow) {
				OfferRow row = (OfferRow) v;
				row.setOnClickListener(null);
				row.release();
			} else if (v instanceof LoadMore) {
				LoadMore loadMore = (LoadMore) v;
				loadMore.setOnClickListener(null);
				loadMore.release();
				// The button is gone, so the field must not keep pointing at it for
				// removeLoadMore.
				this.loadMore = null;
			}
		}

		layout.removeAllViews();
	}

	public void dismissProgressDialog() {

		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}

	}

	/**
	 * release : Releases all of the external resources
	 */
	public void release() {

		try {

			// Like clear, but also drops the shared separator and detaches the inner layout from
			// the ScrollView, so rows added afterwards are not shown.
			this.separator = null;

			// release the rows
			for (int i = 0; i < layout.getChildCount(); i++) {

				View v = layout.getChildAt(i);
				if (v instanceof OfferRow) {
					OfferRow row = (OfferRow) v;
					row.setOnClickListener(null);
					row.release();
				} else if (v instanceof LoadMore) {
					LoadMore loadMore = (LoadMore) v;
					loadMore.setOnClickListener(null);
					loadMore.release();
					this.loadMore = null;
				}

			}

			layout.removeAllViews();
			this.removeView(layout);

		} catch (Exception e) {
			Log.d("OfferwallOfferList: Unexpected exception caught while releasing.");
			e.printStackTrace();
		}
	}

	/**
	 * Removes only the button, leaving the rows in place.
	 */
	public void removeLoadMore() {
		if (this.loadMore != null) {
			this.loadMore.release();
			this.loadMore.setOnClickListener(null);
			this.layout.removeView(loadMore);
			this.loadMore = null;
		}
	}

	public void showProgressDialog() {

		if (progressDialog == null)
			this.progressDialog = DialogManager.getInstance()
					.showProgressDialog(getContext());
	}

	/**
	 * 
	 * InnerClass: The load more button at the end of the offer list
	 */
	private class LoadMore extends RelativeLayout {

		private ImageView button = null;
		private ImageView sep = null;

		/**
		 * Constructor method
		 * 
		 * @param context
		 */
		public LoadMore(Context context) {
			super(context);

			this.createControls(context);
			this.setViews();
		}

		private void createControls(Context context) {

			button = new ImageView(context);
			sep = new ImageView(context);

			button.setId(ID_ROW);
			sep.setId(ID_SEPARATOR);

			this.addView(sep);
			this.addView(button);
		}

		/**
		 * setViews : Sets the row layout and property values
		 */
		private void setViews() {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.setMargins(0, 0, 0, 3);

			sep.setLayoutParams(params);
			sep.setBackgroundDrawable(separator);

			// The button image is loadMoreWidth by loadMoreHeight, centred under the separator
			// that spans the top.
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					OfferwallOfferList.this.loadMoreWidth.size,
					OfferwallOfferList.this.loadMoreHeight.size);

			params2.addRule(RelativeLayout.BELOW, ID_SEPARATOR);
			params2.addRule(RelativeLayout.CENTER_HORIZONTAL);

			button.setLayoutParams(params2);
			button.setImageDrawable(new ImageService().getDrawableImage(
					getContext(), "load_more_btn.png"));

		}

		/**
		 * release: Releases all of the external resources
		 */
		public void release() {

			// Drops the drawables from the image views before removing them.
			if (this.sep != null)
				this.sep.setBackgroundDrawable(null);

			if (this.button != null)
				this.button.setImageDrawable(null);

			this.removeAllViews();

		}

	}

	/**
	 * 
	 * InnerClass: The single row in the offer list
	 */
	private class OfferRow extends RelativeLayout {

		private OfferwallRow row = null;
		private ImageView sep = null;

		/**
		 * Constructor method
		 * 
		 * @param context
		 */
		public OfferRow(Context context) {
			super(context);

			this.createControls(context);
			this.setViews();
		}

		private void createControls(Context context) {

			row = new OfferwallRow(getContext(), screenSize);
			sep = new ImageView(context);

			row.setId(ID_ROW);
			sep.setId(ID_SEPARATOR);

			this.addView(sep);
			this.addView(row);
		}

		/**
		 * setViews : Sets the row layout and property values
		 */
		private void setViews() {
			// Separator pinned to the top with a 3 margin below it; the OfferwallRow fills the
			// width under it.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.setMargins(0, 0, 0, 3);

			sep.setLayoutParams(params);
			sep.setBackgroundDrawable(separator);

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			params2.addRule(RelativeLayout.BELOW, ID_SEPARATOR);
			row.setLayoutParams(params2);
		}

		/**
		 * release: Releases all of the external resources
		 */
		public void release() {

			if (this.sep != null)
				this.sep.setBackgroundDrawable(null);

			// The inner row has its own release, which the list reaches only through this method.
			if (this.row != null)
				this.row.release();

			this.removeAllViews();

		}

		/**
		 * 
		 * @param data
		 *            Sets the data for the row
		 */
		public void setData(OfferBasic data) {
			// Called by addRow after the row is in the list; forwards the offer to OfferwallRow.
			this.row.settingListData(data);
		}

	}
}
