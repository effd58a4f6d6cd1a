/*
 * Builds a vertical screen of top bar, history table and bottom bar, and fills the table with
 * offer history fetched from the server. downloadHistory empties the shared HistoryManager
 * singleton and calls getHistory, which either shows a no-network dialog or shows a progress
 * dialog and asks ServerRequestManager for the history. The request's callback reads the singleton
 * back into the table through loadHistory. The progress field is shared by the request, the
 * callback, loadHistory and release, and each of them dismisses it and sets it to null when it is
 * set.
 */
package com.w3i.offerwall.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.Log;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.offerwall.business.GetOfferHistoryResponseData;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.ItemManager;

/**
 * Layout responsible to show transactions with all details.
 *
 */
public class HistoryLayout extends LinearLayout {
    /**
     * Progress dialog of the pending request, null when none is showing, so every dismiss site
     * checks it first and clears it afterwards.
     */
    private ProgressDialog progress = null;
	
	private OfferwallTopBar topBar = null;
    private HistoryTable table = null;
    private OfferwallBottomBar bottomBar = null;
	
    /**
     * Four candidate heights each for the top and bottom bar; init hands them to
     * ScreenDependendSize.setScreensizes before setupLayouts reads their size field.
     */
    private ScreenDependendSize topbarHeight = new ScreenDependendSize(40, 40, 40, 40);
    private ScreenDependendSize bottomBarHeight = new ScreenDependendSize(25, 35, 40, 40);
		
    /**
     * Constructs the object
     * 
     * <p>Sets up the required layout and enables table view.
     * 
     * @param context
     * @param size
     */
	public HistoryLayout(Context context, DeviceScreenSize size) {
        super(context);
        
        // Order matters: init prepares the bar heights, and createViews must run before
        // setupLayouts and setupViews, which call methods on the three child views and would fail
        // on null fields.
        init(size);
        createViews(context, size);
        setupLayouts();        
        setupViews();
    }
	
    private void createViews(Context context, DeviceScreenSize size) {
    	topBar = new OfferwallTopBar(context, size);
    	table = new HistoryTable(context, size);
    	bottomBar = new OfferwallBottomBar(context, size);
    	
    	this.addView(topBar);
    	this.addView(table);
    	this.addView(bottomBar);
    }
    
    private void getHistory() {
    	try {
            if (!NetworkConnectionManager.getInstance().isConnected()) {
            	// Without a connection no request is sent and no progress dialog is shown, so the
            	// table keeps whatever it already shows.
            	DialogManager.getInstance().showNoNetrowkConnectivityDialog(getContext());
            }
            else
            {
                progress = DialogManager.getInstance().showProgressDialog(getContext());                
             
                ServerRequestManager.getInstance().getHistory(getContext(), new OnTaskCompletedListener() {            	
        			@Override 
        			public void onTaskCompleted(String results) {
        				try {
		        			// A null result skips loading, so the progress dialog is dismissed
		        			// below as well, since loadHistory, which also dismisses it, is not
		        			// called in that case.
		        			if (results != null) {
		        				loadHistory(HistoryManager.getInstance());	
		        			}
		        			if (progress != null) {        		
		                        progress.dismiss(); 
		                        progress = null;
		                    }
		                } catch (Exception e) {
		                	Log.d("HistoryLayout: Unexpected exception caught in getHistoy() onTaskCompleted().");
		            		e.printStackTrace();
		            	}
        			}
                });
            }
        } catch (Exception e) {
        	Log.d("HistoryLayout: Unexpected exception caught in getHistory().");
    		e.printStackTrace();
    	}
    }
    
    private void init(DeviceScreenSize size) {
    	ScreenDependendSize.setScreensizes(size, topbarHeight, bottomBarHeight);
    }
    
    private void setupLayouts() {
    	// The weights 0.1, 99.8 and 0.1 add up to this sum of 100, so the table takes almost all
    	// of the weighted space and each bar keeps about its fixed height.
    	this.setWeightSum(100f);
    	this.setOrientation(LinearLayout.VERTICAL);
    	
        LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, topbarHeight.size, 0.1f);
        topBar.setLayoutParams(topBarParams);
        
        LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 99.8f);    	        
        table.setLayoutParams(tableParams);
        
        LinearLayout.LayoutParams bottomBarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight.size, 0.1f);
        bottomBar.setLayoutParams(bottomBarParams);
    }
    
    private void setupViews() {
        topBar.setHistorySelected();
    	setBackgroundColor(Color.WHITE);
    	
    	// Load more calls getHistory directly, without emptying the HistoryManager first as
    	// downloadHistory does.
    	table.setOnLoadMore(new View.OnClickListener() {
			public void onClick(View v) {
				getHistory();
			}
    	});
    }
    
    /**
     *  Starts the history downloading.
     */
    public void downloadHistory() {
    	try {
        	// The shared HistoryManager is emptied before each full download, and only then is the
        	// request sent.
        	HistoryManager.getInstance().clear();
            getHistory();
    	} catch (Exception e) {
        	Log.d("HistoryLayout: Unexpected exception caught in downloadHistory().");
    		e.printStackTrace();
    	}
    }

    /**
     * Helper method for loading the history in the View.
     */
    public void loadHistory(ItemManager<GetOfferHistoryResponseData> manager) {
    	try {
			// Dismissing here means the getHistory callback finds progress already null after a
			// successful load and skips its own dismiss.
			if (progress != null) {
		        progress.dismiss(); 
		        progress = null;
		    }
			// table is null after release, so a server callback that arrives late leaves the
			// released view untouched.
			if (table != null) {
				table.loadHistory(manager);
			}
    	} catch (Exception e) {
        	Log.d("HistoryLayout: Unexpected exception caught in loadHistory().");
    		e.printStackTrace();
    	}
    }
    
    /**
     * Releases each bar and the table, dismisses any open dialog and nulls every field, so later
     * calls to loadHistory and the listener setters do nothing to the released parts; the try
     * block keeps a failing release from propagating to onDestroy.
     */
    public void release() {
    	try {
	    	if (topBar != null)
	    	{
	    		topBar.release();
	    		topBar = null;
	    	}
	    	if (table != null)
	    	{
	    		table.release();
	    		table = null;
	    	}
	    	if (bottomBar != null)
	    	{
	    		bottomBar.release();
	    		bottomBar = null;
	    	}
	    	if (progress != null)
	    	{
	    		progress.dismiss();
	    		progress = null;
	    	}
	    	this.removeAllViews();
    	} catch (Exception e) {
    		Log.d("HistoryLayout: Unexpected exception caught in release().");
    		e.printStackTrace();
    	}
    }

    public void setOnCloseClick(OnClickListener listener) {
    	if (topBar != null) {
    		topBar.setCloseListener(listener);
    	}	    	
    }
    
    /**
     * Sets the onLoadMore listener of the table so that it can be supplied by external classes.
     * 
     * @param listener - Listener that needs to be set for the onLoadMore button
     */
    public void setOnLoadMore(OnClickListener listener) {
    	if (topBar != null) {
    		table.setOnLoadMore(listener);
    	}	
    }

    public void setOnRewardClick(OnClickListener listener) {
    	if (topBar != null) {
    		topBar.setRewardsListener(listener);
    	}	    	
    }
}
