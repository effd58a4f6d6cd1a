/*
 * Builds a reward-history screen entirely in code and fills it from a history request sent over
 * the network. onCreate loads images, then creates, sizes and nests the layouts in a fixed order
 * before setting the content either as a full window or as a fixed-size dialog, chosen by pixel
 * dimensions. onResume clears the shared HistoryManager singleton and runs a session task; its
 * success starts the history request, whose result comes back through setOnDownloadComplete, which
 * appends items and rebuilds the list adapter. onPause and onRetainNonConfigurationInstance clear
 * the shared data and cancel the request, and the back, close and rewards actions end this
 * activity.
 */
package com.w3i.offerwall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.w3i.advertiser.Device;
import com.w3i.advertiser.DeviceManager;
import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.business.DeviceHistoryResponse;
import com.w3i.offerwall.business.GetOfferHistoryResponseData;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.manager.HistoryDownloadParams;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.RequestFactory;
import com.w3i.offerwall.task.BaseAsyncTask;
import com.w3i.offerwall.task.CreateSessionTask;
import com.w3i.offerwall.task.OnDownloadComplete;
import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.common.Log;
import com.w3i.offerwall.util.SessionLifecycleHandler;
import com.w3i.offerwall.util.Unbinder;

/**
 * This is the activity which is used to display list of visited offers to the end user.
 * 
 */
public class RewardHistoryActivity extends Activity implements OnDownloadComplete, View.OnClickListener
{
	/** Value used to scale up the height and width of the image as per the resolution of the device. */
	private float mScale_value = 0.0f;

	/** Layout used to group its child views in one column. */
	private LinearLayout mouter_layout = null;

	/** Layout for the middle part of this activity. */
	private RelativeLayout mrelay_middle = null;

	/** Layout for the title of this activity. */
	private RelativeLayout relay_title = null;

	/** Layout containing a list of rewards. */
	private RelativeLayout mrelay_list = null;

	/** Background image for the title part. */
	private Drawable mTitleBar = null;

	/** Divider image. */
	private Drawable divider = null;

	/** Alert icon. */
	private Drawable mAlerticon = null;

	/** Relative-layout parameters for the list view. */
	private RelativeLayout.LayoutParams mList_prams = null;

	/** Relative-layout parameters for the relative layout containing the ListView. */
	private RelativeLayout.LayoutParams mrelay_list_params = null;

	/** Relative-layout parameters. */
	private RelativeLayout.LayoutParams main_prams = null;

	/** List view to hold information about the earned reward and its calender date. */
	private ListView mListView = null;

	/**
	 * Orientation codes matched against DensityManager.getOrientation() in
	 * setParametersBasedOnScreenResolution to pick the list height.
	 */
	private static final int HIGH_RESOLUTION_LANDSCAPE_MODE = 4;
	private static final int HIGH_RESOLUTION_POTRAIT_MODE = 2;
	private static final int LOW_RESOLUTION_LANDSCAPE_MODE = 3;
	private static final int LOW_RESOLUTION_POTRAIT_MODE = 1;
	/**
	 * OUTER_LAYOUT_ID is also the id releaseMemory hands to Unbinder, so it must stay the id of
	 * mouter_layout.
	 */
	private static final int OUTER_LAYOUT_ID = 1;
	private static final int TITLE_LAYOUT_ID = 2;
	private Device mdevicedata = null;

	private ImageService mImageService = null;
	private BaseAsyncTask mBaseTask = null;

	/**
	 * Replaced by a new instance on every setListAdapter call, so it always refers to the adapter
	 * most recently set on mListView.
	 */
	private EfficientAdapterForMyHistory historyAdapter;
	private TopBar mTopBar = null;
	/** Object used to check the network connectivity. */
	private NetworkConnectionManager mNetworkCheck = null;
	private String sessionvalue = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Context context = getApplicationContext();

		// Runs before any layout exists, hence the null view; setOuterLayoutProperties calls it
		// again with the outer layout once that layout is built.
		DensityManager.adjustScreenOrientation(this, null);

		mImageService = new ImageService();

		mdevicedata = DeviceManager.getDeviceInstance(context);

		mNetworkCheck = NetworkConnectionManager.getInstance(context);
		mTopBar = new TopBar(this, RewardHistoryActivity.this);

		/** Images load */
		mAlerticon = new ImageService().getDrawableImage(context, "w3i_logo.png");
		divider = new ImageService().getDrawableImage(this, "line.png");

		mTopBar.setButtonSelected("history");
		// The scale must be read before initializationOfLayouts, which sizes the title row as
		// scale times 50, e.g. 1.5 gives 75 pixels and 2.0 gives 100.
		mScale_value = DensityManager.getScale(context);

		// The order matters: the layouts are created before they are configured, mListView is
		// created here for later use by setListAdapter, and content is set only after all children
		// are added. No history is requested here; onResume, which follows onCreate, starts the
		// first fetch.
		initalizingGraphicComponents();
		creatingViewComponents();
		initializationOfLayouts();
		setOuterLayoutProperties();
		setTilelayoutProperties();
		setListViewProperties();
		setParametersBasedOnScreenResolution();
		addViewsToLayout();
		setContentView();

		// The no-connectivity dialog does not stop onResume from still attempting the fetch.
		if( !mNetworkCheck.isConnected() )
		{
			W3iPublisher.dialogNoInternetConnectivity(this, mAlerticon);
		}
	}

	/**
	 * This method is used to get history Response
	 */
	public void createSessionAndGetHistory(final Context context)
	{
		// Shared singleton: its download params are read only when the session succeeds, and
		// setOnDownloadComplete adds results to the same instance.
		final HistoryManager hm = HistoryManager.getInstance();

		ProcessCompleteListener createSessionListener = new ProcessCompleteListener()
		{
			@Override
			public void onSuccess()
			{
				HistoryDownloadParams params = hm.getDownloadParams();

				// This activity is passed as the completion callback, so the response arrives in
				// setOnDownloadComplete with this exact URL, which that method matches before
				// handling it.
				mBaseTask = new BaseAsyncTask(RewardHistoryActivity.this, "http://api.offerwall.example/PublicServices/AfppApiRestV1.svc/Device/Offer/History/Get", RequestFactory.getHistoryBody(context, params), RewardHistoryActivity.this);
				mBaseTask.execute((String[]) null);
			}

			@Override
			public void onFailure()
			{
			}
		};

		// The history request is sent only from the session listener's onSuccess, so a failed
		// session leaves the list empty.
		CreateSessionTask createSessionTask = new CreateSessionTask(createSessionListener);
		createSessionTask.execute();
	}

	/**
	 * Method is used to set the List Adapter.
	 * 
	 */
	public void setListAdapter()
	{
		// mListView is re-added to the same parent on each call, and Android throws
		// IllegalStateException when adding a view that already has a parent, so the old children
		// are removed first.
		mrelay_list.removeAllViews();

		// The adapter's click listener starts another session and history fetch, whose items are
		// added to the HistoryManager entries already held.
		historyAdapter = new EfficientAdapterForMyHistory(this, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Log.d("About to create session and get history.");
				createSessionAndGetHistory(getApplicationContext());
			}
		});

		mListView.setAdapter(historyAdapter);
		mrelay_list.addView(mListView, mList_prams);
	}

	/**
	 * This method is used to set the view for the activity.
	 */
	private void setContentView()
	{
		// Thresholds in pixels. For example 320x480 falls under 700 in both dimensions and gets
		// the plain full-window content; 480x800 is within 1000 but over 700, so it gets the
		// middle-size dialog; 1280x800 exceeds 1000 and gets the large dialog.
		int maxResolutionTobeSet = 1000;
		int levelOfResolution = 700;

		if( (DensityManager.getHeightPixels(this) <= maxResolutionTobeSet) && (DensityManager.getWidthPixels(this) <= maxResolutionTobeSet) )
		{
			// Inside the outer branch the second alternative holds only when both dimensions are
			// exactly 1000.
			if( ((DensityManager.getHeightPixels(this) <= levelOfResolution) && (DensityManager.getWidthPixels(this) <= levelOfResolution)) || ((DensityManager.getHeightPixels(this) >= maxResolutionTobeSet) && (DensityManager.getWidthPixels(this) >= maxResolutionTobeSet)) )
				setContentView(mouter_layout);
			else{
				showMyDialog("middleScreen");
			}
		}else{
			showMyDialog("largeScreen");
		}
	}

	/**
	 * Method used to set layout parameters based on current screen resolution.
	 * 
	 */
	private void setParametersBasedOnScreenResolution()
	{
		switch( DensityManager.getOrientation() )
		{
		case LOW_RESOLUTION_POTRAIT_MODE:
			mList_prams = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, 355);
			break;

		case HIGH_RESOLUTION_POTRAIT_MODE:
			mList_prams = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, 410);
			break;

		case LOW_RESOLUTION_LANDSCAPE_MODE:
			mList_prams = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, 200);
			break;

		case HIGH_RESOLUTION_LANDSCAPE_MODE:
			mList_prams = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, 200);
			break;
		}
		// Exact-pixel overrides run after the switch, and a later match wins: an 800x1280 screen
		// ends at 670, a 1280x800 one at 480.
		if( DensityManager.getHeightPixels(this) == 569 ){
			mList_prams = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, 450);
		}

		if( DensityManager.getWidthPixels(this) == 1280 ){
			mList_prams = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, 480);
		}
		if( DensityManager.getHeightPixels(this) == 1280 ){
			mList_prams = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, 670);
		}
	}

	/**
	 * This method is used to set the layout parameters for outer layout.
	 */
	private void setOuterLayoutProperties()
	{
		mouter_layout.setOrientation(LinearLayout.VERTICAL);
		mouter_layout.setId(OUTER_LAYOUT_ID);
		// Default wrap-content parameters, replaced by fixed sizes when showMyDialog runs.
		main_prams = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		DensityManager.adjustScreenOrientation(this, mouter_layout);
	}

	/**
	 * This method is used to set the layout parameters of the title layout.
	 */
	private void setTilelayoutProperties()
	{
		relay_title.setId(TITLE_LAYOUT_ID);
		relay_title.setBackgroundColor(Color.parseColor("#f4f7f7"));
		relay_title.addView(new HistoryColumnHeaders(this));
	}

	/**
	 * Method is used to set the list view properties.
	 */
	private void setListViewProperties()
	{
		mListView = new ListView(this);
		mListView.setDivider(divider);
		mListView.setCacheColorHint(Color.TRANSPARENT);
	}

	private void clearAllData()
	{
		HistoryManager.getInstance().clear();
		if( mrelay_list != null )
		{
			mrelay_list.removeAllViews();
		}
	}

	/**
	 * Method is used to initialize the graphic components.
	 * 
	 */
	private void initalizingGraphicComponents()
	{
		mTitleBar = mImageService.getDrawableImage(PublisherSharedDataManager.getContext(), "sort_bg.png");
	}

	/**
	 * Method is used to create the view for the components.
	 * 
	 */
	private void creatingViewComponents()
	{
		mouter_layout = new LinearLayout(this);
		mrelay_middle = new RelativeLayout(this);
		relay_title = new RelativeLayout(this);
		mrelay_list = new RelativeLayout(this);
	}

	/**
	 * Method is used to initialize the layouts.
	 */
	private void initializationOfLayouts()
	{
		mouter_layout.setLayoutParams(new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mrelay_middle.setLayoutParams(new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, 40));

		//---- Title Layout---\\
		relay_title.setLayoutParams(new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, ((int)(mScale_value * 50))));
		// These parameters let the list container wrap its content inside the outer layout.
		mrelay_list_params = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Method is used to add the views to the layout.
	 */
	private void addViewsToLayout()
	{
		// Adding order sets the vertical stacking: top bar, column headers, list container, bottom
		// bar.
		mouter_layout.addView(mTopBar);
		mouter_layout.addView(relay_title);
		mouter_layout.addView(mrelay_list, mrelay_list_params);
		mouter_layout.addView(new BottomBar(this));
	}

	public void setOnDownloadComplete(String url, Object doc)
	{
		if( url.equalsIgnoreCase("http://api.offerwall.example/PublicServices/AfppApiRestV1.svc/Device/Offer/History/Get") )
		{
			HistoryManager historyManager = HistoryManager.getInstance();
			// A null document leaves the list and HistoryManager untouched.
			if( doc == null || url == null || url.length() == 0 || !(url.contains("http://") || url.contains("https://")) )
			{
			}
			else
			{
				try
				{
					// A response of another type throws ClassCastException, which is logged below
					// without changing the screen.
					DeviceHistoryResponse response = (DeviceHistoryResponse)doc;

					// Items are appended rather than replacing earlier ones; the manager is
					// emptied only by clearAllData, onPause and onResume.
					for( GetOfferHistoryResponseData history : response.getOfferHistories() )
					{
						historyManager.add(history);
					}

					// Notifies the adapter that is about to be replaced, then setListAdapter
					// builds a new one reading the updated data.
					if( historyAdapter != null )
						historyAdapter.notifyDataSetChanged();

					setListAdapter();

					// Stored only after the items were added, and skipped if adding threw.
					historyManager.setMaxItemsAvailable(response.getTotalOfferCount());
				}
				catch( ClassCastException ce )
				{
					Log.e("Exception caught in Reward HistroyActivity:" + ce);
					ce.printStackTrace();
				}
				catch( Exception e )
				{
					Log.e("Exception caught in Reward HistroyActivity:" + e);
					e.printStackTrace();
				}

				// Runs even after a caught exception, so any items added before the failure are
				// still shown.
				if( !historyManager.isEmpty() )
				{
					try
					{
						setListAdapter();
					}
					catch( Exception e )
					{
						Log.e("Exception caught in RewardHistoryActivity in setOnDownloadComplete:" + e);
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void showMyDialog(String size)
	{
		// Orientation is read from the shared publisher context, not from this activity's own
		// resources.
		Context context = PublisherSharedDataManager.getContext();

		// showing dialog to large screens
		if( size.equals("largeScreen") )
		{
			if( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			{
				// Fixed pixel sizes: landscape 800x600 and portrait 600x800 for large screens, and
				// 600x400 or 400x600 for middle ones below.
				main_prams = new RelativeLayout.LayoutParams( 800, 600);
			}
			else
			{
				main_prams = new RelativeLayout.LayoutParams( 600, 800);
			}
		}

		// showing dialog to middle screens
		if( size.equals("middleScreen") )
		{
			if( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			{
				main_prams = new RelativeLayout.LayoutParams( 600, 400);
			}
			else
			{
				main_prams = new RelativeLayout.LayoutParams( 400, 600);
			}
		}

		// Android throws if a window feature is requested after content is set; this path runs
		// from setContentView() before any content was added, which keeps that order valid.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		// Passing main_prams makes the outer layout take the dialog size chosen above instead of
		// filling the window.
		setContentView(mouter_layout, main_prams);
		getWindow().setFeatureDrawableResource(Window.FEATURE_NO_TITLE, android.R.drawable.ic_dialog_alert);
	}

	protected void onRestart()
	{
		super.onRestart();

		// Connectivity is rechecked each time the activity returns from being stopped.
		if( !mNetworkCheck.isConnected() )
		{
			W3iPublisher.dialogNoInternetConnectivity(this, mAlerticon);
		}
	}

	protected void onStop()
	{
		super.onStop();
	}

	protected void onPause()
	{
		SessionLifecycleHandler lifecycleHandler = new SessionLifecycleHandler();
		lifecycleHandler.isPausing();

		// Clearing the shared history and cancelling the running request keeps a paused screen
		// from holding or receiving stale results; the null checks matter because releaseMemory
		// may have nulled these fields before finish leads here.
		clearAllData();
		HistoryManager.getInstance().clear();
		if( mBaseTask != null )
		{
			mBaseTask.cancel(true);
		}
		super.onPause();
	}

	protected void onResume()
	{
		super.onResume();

		// Each resume starts from an empty HistoryManager and fetches the history again, so data
		// from an earlier visit is not repeated.
		clearAllData();
		HistoryManager.getInstance().clear();

		mTopBar.setButtonSelected("history");
		createSessionAndGetHistory(this);
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Back opens the offer wall and finishes this activity instead of returning to
			// whatever launched it.
			Intent moveToReward = new Intent(this, OfferwallActivity.class);
			startActivity(moveToReward);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	public Object onRetainNonConfigurationInstance()
	{
		// On a configuration change the data is cleared and the request cancelled, and nothing is
		// retained, so the new instance refetches from onResume.
		clearAllData();

		if( mBaseTask != null )
		{
			mBaseTask.dismissProgressDialog();
			mBaseTask.cancel(true);
		}

		return super.onRetainNonConfigurationInstance();
	}

	private class OnReadyListener implements CustomAlertDialog.ReadyListener
	{

		/**
		 * Positive choice releases views and clears the shared offer data before finishing;
		 * negative opens the Wi-Fi settings screen.
		 */
		public void onPositiveButtonClick()
		{
			releaseMemory();
			OfferManager.getInstance().clear();
			finish();
		}

		public void onNegativeButtonClick()
		{
			final Intent wifiIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			startActivity(wifiIntent);
		}
	}

	public void releaseMemory()
	{
		Log.d("Releasing memory in RewardHistoryActivity");
		// Unbinder receives the outer layout's id; afterwards every view, drawable and task field
		// is nulled, so only code that checks for null, like clearAllData and onPause, may run
		// later.
		Unbinder.unbindReferences(this, OUTER_LAYOUT_ID);

		mouter_layout = null;
		mrelay_middle = null;
		relay_title = null;
		mrelay_list = null;
		mTitleBar = null;
		divider = null;

		mAlerticon = null;

		mList_prams = null;
		mrelay_list_params = null;
		main_prams = null;

		mListView = null;

		mdevicedata = null;
		mImageService = null;
		mBaseTask = null;

		mTopBar = null;

		// Only a request to the runtime; the collection may or may not run.
		System.gc();
	}

	/**
	 * The close button releases the views and closes the activity. The "Rewards" button opens the
	 * offer wall and closes this one.
	 */
	public void onClick(View v)
	{
		switch( v.getId() )
		{
		// Close releases views first, then finishes without opening another screen; Rewards opens
		// the offer wall and finishes without releasing.
		case OfferwallTopBar.ID_CLOSE:
		{
			releaseMemory();
			finish();
			break;
		}
		case OfferwallTopBar.ID_REWARDS:
		{
			final Intent moveToRewards = new Intent(v.getContext(), OfferwallActivity.class);
			startActivity(moveToRewards);
			finish();
			break;
		}
		default:
			break;
		}
	}
}
