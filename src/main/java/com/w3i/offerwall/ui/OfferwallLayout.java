/*
 * Builds the offerwall screen as four stacked children (top bar, sorting bar, scrolling offer list
 * and bottom bar) and drives the download and display of offers. The constructor sizes the bars
 * for the screen, creates and adds the children, then positions them by ID rules. Offers are
 * fetched through getQualifiedOffers, which shows a progress dialog while ServerRequestManager
 * works and, on success, rebuilds the list from OfferManager through refresh and addOffers. The
 * sorting bar's listener either rebuilds rows from offers already held (currency change) or clears
 * everything and fetches again (sort change). release tears down the children, after which the
 * public methods that use them do nothing.
 */
package com.w3i.offerwall.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.Log;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.enums.SortOrder;
import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.ItemManager;
import com.w3i.offerwall.manager.OfferDownloadParams;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;

/**
 * 
 * OfferwallLayout class : The main layout of the offerwall
 * 
 * 
 */
public class OfferwallLayout extends RelativeLayout {

	/* Constants */
	public static final int ID_TOPBAR = 10;
	public static final int ID_OFFER_LIST = 11;
	public static final int ID_BOTTOM_BAR = 12;
	public static final int ID_SORTING_BAR = 13;

	/* Members */
	private OfferwallTopBar topBar = null;
	private OfferwallOfferList offerList = null;
	private OfferwallBottomBar bottomBar = null;
	private SortingBar sortingBar = null;
	/**
	 * Progress dialog of the request in flight; set by getQualifiedOffers and cleared by whichever
	 * callback finishes or by release, so each path checks for null before dismissing.
	 */
	private ProgressDialog progress = null;

	/**
	 * Heights per screen class; init adjusts them for the device and setViewLayout reads their
	 * size values, so init must run first.
	 */
	private ScreenDependendSize topbarHeight = new ScreenDependendSize(40, 40, 40, 40);
	private ScreenDependendSize bottomBarHeight = new ScreenDependendSize(25, 35, 40, 40);
	private ScreenDependendSize sortingBarHeight = new ScreenDependendSize(50, 50, 50, 60);

	/**
	 * Receives the sorting bar's callbacks; exceptions are logged and swallowed so a failure does
	 * not propagate into the bar.
	 */
	private SortByListener sortByListener = new SortByListener() {

		@Override
		public void onCurrencyChange(int index) {

			try {

				// A currency change needs no download: the selected index is stored and the rows
				// are rebuilt from the offers OfferManager already holds.
				SelectedCurrencyManager.getInstance().setSelectedCurrencyIndex(
						index);
				refresh();

			} catch (Exception e) {
				Log
						.d("OfferwallLayout: Unexpected exception caught in sortByListener onCurrencyChange.");
				e.printStackTrace();
			}

		}

		@Override
		public void onSortSelectionChange(int index) {

			try {

				// A new sort order invalidates the loaded offers, so both the views and
				// OfferManager are emptied before fetching from the start in the new order.
				offerList.clear();
				OfferManager.getInstance().clear();
				getQualifiedOffers();

			} catch (Exception e) {
				Log
						.d("OfferwallLayout: Unexpected exception caught in sortByListener onSortSelectionChange.");
				e.printStackTrace();
			}

		}

	};

	/**
	 * Constructor method
	 */
	public OfferwallLayout(Context context, DeviceScreenSize screenSize) {
		super(context);

		Log.d("OfferwallLayout: screen size = "
				+ screenSize.getDiagonalInches());

		// Order matters: init sets the bar heights, createViews assigns the IDs, and setViewLayout
		// needs both.
		this.init(screenSize);

		this.createViews(context, screenSize);
		this.setViewLayout();
		this.setViewProperties();

	}

	private void createViews(Context context, DeviceScreenSize screenSize) {

		this.topBar = new OfferwallTopBar(context, screenSize);
		this.offerList = new OfferwallOfferList(context, screenSize);
		this.bottomBar = new OfferwallBottomBar(context, screenSize);
		this.sortingBar = new SortingBar(context, sortByListener);

		this.topBar.setId(ID_TOPBAR);
		this.offerList.setId(ID_OFFER_LIST);
		this.bottomBar.setId(ID_BOTTOM_BAR);
		this.sortingBar.setId(ID_SORTING_BAR);

		// The order of addView does not decide position; the rules in setViewLayout do.
		this.addView(topBar);
		this.addView(sortingBar);
		this.addView(offerList);
		this.addView(bottomBar);
	}

	/**
	 * Adjusts the bar heights to the screen size
	 * 
	 * @param screenSize
	 */
	private void init(DeviceScreenSize screenSize) {
		ScreenDependendSize.setScreensizes(screenSize, topbarHeight,
				bottomBarHeight, sortingBarHeight);
	}

	private void getQualifiedOffers() {

		try {
			// Without a connection only a dialog is shown; no progress dialog is opened and no
			// request is made.
			if (!NetworkConnectionManager.getInstance().isConnected()) {

				DialogManager.getInstance().showNoNetrowkConnectivityDialog(
						getContext());

			} else {

				// OfferManager builds the request parameters from the current sort order; the same
				// call serves the first fetch and the load-more button.
				OfferDownloadParams params = OfferManager.getInstance()
						.getDownloadParams(
								this.sortingBar.getSelectedSortOrder());

				progress = DialogManager.getInstance().showProgressDialog(
						getContext());

				ServerRequestManager.getInstance().getQualifiedOffers(
						getContext(), params, new ProcessCompleteListener() {

							// On failure the list is left as it was; only the progress dialog is
							// closed.
							@Override
							public void onFailure() {
								try {

									if (progress != null) {
										progress.dismiss();
										progress = null;
									}

								} catch (Exception e) {
									Log
											.d("OfferwallLayout: Unexpected exception caught in getQualifiedOffers() onFailure().");
									e.printStackTrace();
								}
							}

							@Override
							public void onSuccess() {
								try {

									if (progress != null) {
										progress.dismiss();
										progress = null;
									}

									// The list is rebuilt in full from OfferManager rather than
									// appended to, so every offer it holds is redrawn, not only
									// the newly received ones.
									refresh();

									// Covers a response that arrives after release has nulled the
									// bar.
									if (sortingBar != null) {
										sortingBar.notifyCurrenciesChanged();
									}

								} catch (Exception e) {
									Log
											.d("OfferwallLayout: Unexpected exception caught in getQualifiedOffers() onSuccess().");
									e.printStackTrace();
								}
							}

						});

			}

		} catch (Exception e) {
			Log
					.d("OfferwallLayout: Unexpected exception caught in getQualifiedOffers().");
			e.printStackTrace();
		}

	}

	/**
	 * Refresh the state of the layout
	 */
	private void refresh() {

		
		// Null after release, so a late callback rebuilds nothing.
		if (offerList != null) {

			offerList.clear();
			addOffers();
		}

	}

	/**
	 * Stacks the children: top bar pinned to the top, sorting bar below it, bottom bar pinned to
	 * the bottom, and the offer list between the sorting bar and the bottom bar.
	 */
	private void setViewLayout() {

		RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, topbarHeight.size);

		topBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.topBar.setLayoutParams(topBarParams);

		RelativeLayout.LayoutParams offerListParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// The FILL_PARENT height is bounded by the BELOW and ABOVE rules, so the list takes only
		// the remaining space.
		offerListParams.addRule(RelativeLayout.BELOW, ID_SORTING_BAR);
		offerListParams.addRule(RelativeLayout.ABOVE, ID_BOTTOM_BAR);
		this.offerList.setLayoutParams(offerListParams);

		RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, bottomBarHeight.size);

		bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.bottomBar.setLayoutParams(bottomBarParams);

		RelativeLayout.LayoutParams sortingBarParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, sortingBarHeight.size);

		sortingBarParams.addRule(RelativeLayout.BELOW, ID_TOPBAR);
		this.sortingBar.setLayoutParams(sortingBarParams);

	}

	private void setViewProperties() {
		setBackgroundColor(Color.WHITE);
	}

	/**
	 * 
	 * Display all offers
	 */
	public void addOffers() {

		try {

			// Only index 0 gets isFirst true, which makes the list hide that row's separator.
			// Example: three offers with hasMore true give rows 0, 1 and 2, then a load-more
			// button.
			boolean isFirst = true;
			ItemManager manager = OfferManager.getInstance();

			// With no offers nothing is added, not even the load-more button.
			if (manager.size() > 0) {
				for (int i = 0; i < manager.size(); i++) {
					offerList.addRow(i, isFirst);
					isFirst = false;
				}

				if (manager.hasMore()) {

					// The button fetches further offers without clearing OfferManager; on success
					// refresh replaces the whole list, button included.
					offerList.addLoadMore(new OnClickListener() {
						@Override
						public void onClick(View v) {
							getQualifiedOffers();
						}
					});

				}
			}

		} catch (Exception e) {
			Log.d("OfferwallLayout: Unexpected exception caught in addOffers.");
			e.printStackTrace();
		}

	}

	public void downloadOffers() {

		try {

			// Entry point for a fresh download: stored offers and rows are both cleared first.
			OfferManager.getInstance().clear();
			offerList.clear();

			getQualifiedOffers();

		} catch (Exception e) {
			Log.d("OfferwallLayout: Unexpected exception caught in downloadOffers().");
			e.printStackTrace();
		}

	}

	/**
	 * Returns null once release has run.
	 */
	public SortOrder getSortingOrder() {

		if (sortingBar != null) {
			return sortingBar.getSelectedSortOrder();
		}

		return null;
	}

	/**
	 * Children are released and nulled and any open progress dialog dismissed, so afterwards the
	 * setters below become no-ops and refresh does nothing.
	 */
	public void release() {

		try {

			if (this.topBar != null) {
				this.topBar.release();
				this.topBar = null;
			}

			if (this.offerList != null) {
				this.offerList.release();
				this.offerList = null;
			}

			if (this.sortingBar != null) {
				this.sortingBar.release();
				this.sortingBar = null;
			}

			if (this.bottomBar != null) {
				this.bottomBar.release();
				this.bottomBar = null;
			}

			if (this.progress != null) {
				this.progress.dismiss();
				this.progress = null;
			}

			this.removeAllViews();

		} catch (Exception e) {

			Log.d("OfferwallLayout: Exception caught while releasing.");
			e.printStackTrace();

		}
	}

	/**
	 * Each of these forwards to the top bar and is silently ignored once release has nulled it.
	 */
	public void setCloseListener(OnClickListener listener) {

		if (this.topBar != null)
			this.topBar.setCloseListener(listener);

	}

	public void setHistoryListener(OnClickListener listener) {

		if (this.topBar != null)
			this.topBar.setHistoryListener(listener);
	}

	public void setHistorySelected() {
		if (this.topBar != null)
			this.topBar.setHistorySelected();
	}

	public void setRewardsListener(OnClickListener listener) {

		if (this.topBar != null)
			this.topBar.setRewardsListener(listener);
	}

	public void setRewardsSelected() {
		if (this.topBar != null)
			this.topBar.setRewardsSelected();
	}

}
