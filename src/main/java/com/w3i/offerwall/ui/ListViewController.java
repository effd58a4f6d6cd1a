/*
 * Wraps the offer ListView in a layout: the constructor builds the list, its adapter, a BottomBar
 * footer and the item-click handling, and the caller attaches the adapter later through
 * setListAdapter. Clicking an offer that has a conversion message opens a description screen.
 * Otherwise it starts a SaveOfferClickTask, whose result, delivered to setOnDownloadComplete,
 * sends the user to the market with the returned redirect URL. cancelOperation and
 * clearListViewController tear things down.
 */
package com.w3i.offerwall.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.SaveOfferClickResponse;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.RequestFactory;
import com.w3i.offerwall.manager.SelectedCurrencyManager;
import com.w3i.offerwall.task.BaseAsyncTask;
import com.w3i.offerwall.task.OnDownloadComplete;
import com.w3i.offerwall.task.SaveOfferClickTask;
import com.w3i.common.Log;

import java.util.List;

/**
 * {@hide}
 */
class ListViewController extends RelativeLayout implements OnDownloadComplete {

	/**
	 * Custom Id's*
	 */
	private static final int LIST_VIEW_ID = 1003;

	/**
	 * Activity context used to build child views and to start activities, while the layout itself
	 * is built on the application context.
	 */
	private Context context = null;
	private ListView list_of_apps = null;
	private Drawable divider = null;
	private BottomBar bottombar = null;
	private LoadMoreView footer = null;
	private ImageService imageservice = null;
	private BaseAsyncTask baseTask = null;
	/**
	 * The click task started last; kept so cancelOperation can stop it.
	 */
	private SaveOfferClickTask saveOfferClickTask = null;
	private EfficientAdapterForOfferList efficientAdapter = null;
	private NetworkConnectionManager mNetworkCheck = null;
	private RelativeLayout.LayoutParams list_prams = null;
	private RelativeLayout mlist_layout = null;
	private String offerIDPublisherID = null;

	/**
	 * Constructor to initialize Views
	 * 
	 * @param parent
	 * @param loadMoreListener
	 */
	public ListViewController(Activity parent, View.OnClickListener loadMoreListener) {
		super(parent.getApplicationContext());
		context = parent;
		imageservice = new ImageService();
		footer = new LoadMoreView(context);
		bottombar = new BottomBar(parent);
		list_of_apps = new ListView(context);
		efficientAdapter = new EfficientAdapterForOfferList(context,
				loadMoreListener);
		mlist_layout = new RelativeLayout(context);
		mNetworkCheck = NetworkConnectionManager.getInstance(context);
		setListProperties();
		mlist_layout.addView(list_of_apps, list_prams);
		addView(mlist_layout);
	}

	public void notifyDataSetChanged() {
		efficientAdapter.notifyDataSetChanged();
	}

	public void scrollToSelectedView(int viewIndex) {
		list_of_apps.setSelection(viewIndex);
	}

	public int getLastPosition() {
		return efficientAdapter.getLastPosition();
	}

	/**
	 * Kept apart from construction because setListProperties already added the footer, and on
	 * older Android versions addFooterView must precede setAdapter; call this after the
	 * constructor.
	 */
	public void setListAdapter() {
		list_of_apps.setAdapter(efficientAdapter);
	}

	public ListView getlistview() {
		return this.list_of_apps;
	}

	/**
	 * Set all Properties of ListView
	 * 
	 */
	public void setListProperties() {
		list_of_apps.setId(LIST_VIEW_ID);
		// A zero (transparent) cache color hint stops the list from drawing a solid color behind
		// rows while scrolling.
		list_of_apps.setCacheColorHint(0);
		divider = imageservice.getDrawableImage(context, "line.png");
		OfferManager offerManager = OfferManager.getInstance();
		list_of_apps.addFooterView(bottombar);
		// Visibility reflects only whether OfferManager held offers at construction time; nothing
		// here changes it later.
		if (!offerManager.isEmpty()) {
			list_of_apps.setVisibility(View.VISIBLE);
		} else {
			list_of_apps.setVisibility(View.INVISIBLE);
		}
		list_of_apps.setFooterDividersEnabled(true);
		list_of_apps.setDivider(divider);
		list_prams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		list_of_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					OfferManager offerManager = OfferManager.getInstance();
					List<OfferBasic> offers = offerManager.getItems();

					// position indexes OfferManager's items directly; a click on the footer row,
					// at position equal to the offer count, throws IndexOutOfBoundsException,
					// which is caught and logged below.
					String fullConversionActionMessage = offers.get(position)
							.getFullConversionActionMessage();

					// A non-empty message selects the offer and opens the description activity; a
					// null or empty one goes straight to recording the click.
					if (fullConversionActionMessage != null
							&& fullConversionActionMessage.length() > 0) {
						OfferManager.getInstance().setSelectedOffer(
								offers.get(position));

						new ActivityManager().startOfferDescriptionActivity(context);
					} else {
						Log.i("Checking selected offer...");
						// The request carries the clicked offer's id and the id of
						// SelectedCurrencyManager's default currency.
						saveOfferClickTask = new SaveOfferClickTask(
								context,
								"http://api.offerwall.example/PublicServices/AfppApiRestV1.svc/Device/Offer/Click/Put",
								RequestFactory
										.getSaveOfferClick(
												offers.get(position).getId(),
												SelectedCurrencyManager
														.getInstance()
														.getDefaultCurrency()
														.getId(),
												context
														.getApplicationContext()));
						// The endpoint and request body are already in the constructor, so no
						// execute arguments are passed.
						saveOfferClickTask.execute((String[]) null);
					}

				} catch (IndexOutOfBoundsException e) {
					Log.e("Exception caught in ListViewController " + e);
				} catch (Exception e) {
					Log.e("Generic Exception caught in ListViewController " + e);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Save offer click
	 * 
	 * @param url
	 * @param data
	 *            task result
	 */
	@Override
	public void setOnDownloadComplete(String url, Object data) {
		// Only results for the offer-click endpoint are handled, matched case-insensitively
		// against the same URL given to SaveOfferClickTask; other URLs are ignored.
		if (url.equalsIgnoreCase("http://api.offerwall.example/PublicServices/AfppApiRestV1.svc/Device/Offer/Click/Put")) {
			SaveOfferClickResponse saveOfferData = null;
			try {
				saveOfferData = (SaveOfferClickResponse) data;
			} catch (ClassCastException e) {
				Log.e("Exception caught in ListViewController" + e);
			} catch (Exception e) {
				Log.e("Exception caught in ListViewController" + e);
			}
			// A failed cast leaves saveOfferData null, so nothing is opened.
			if (saveOfferData != null) {
				String packageNameForMarket = saveOfferData.getRedirectURL();
				Log.d("Package redirect name = " + packageNameForMarket);
				new ActivityManager().moveToMarket(context, packageNameForMarket);
			}
		}
	}

	/**
	 * Cancel the running task and dismiss its progress dialog
	 */
	public void cancelOperation() {
		if (baseTask != null) {
			baseTask.dismissProgressDialog();
			baseTask.cancel(true);
		}
		// cancel(true) allows the running thread to be interrupted; a task that has already
		// finished is unaffected.
		if (saveOfferClickTask != null) {
			saveOfferClickTask.cancel(true);
		}
	}

	public void disableListView() {
		list_of_apps.setEnabled(false);
	}

	public void enableListView() {
		list_of_apps.setEnabled(true);
	}

	/**
	 * Free all object and other items
	 */
	public void clearListViewController() {
		// Afterwards, notifyDataSetChanged, getLastPosition, setListAdapter and the enable and
		// disable methods throw NullPointerException, so call this only once the controller is no
		// longer used.
		if (list_of_apps != null) {
			list_of_apps = null;
		}
		if (efficientAdapter != null) {
			efficientAdapter = null;
		}
		if (mlist_layout != null) {
			mlist_layout = null;
		}
		System.gc();
	}
}
