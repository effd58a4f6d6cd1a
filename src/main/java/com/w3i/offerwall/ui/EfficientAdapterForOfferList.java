/*
 * Feeds the offer ListView from the shared OfferManager instance. The list holds every loaded
 * offer, plus a trailing LoadMoreView that carries the given listener whenever OfferManager
 * reports more. Offer rows are recycled when possible. Each row starts an icon download through
 * ImageDownloadManager into its image view and is then filled with the offer at that position.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.w3i.offerwall.manager.ImageDownloadManager;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.common.Log;

class EfficientAdapterForOfferList extends BaseAdapter {
	private Context context = null; 
	private View.OnClickListener loadMoreListener;
	private ImageDownloadManager imageDownloader;
	
	/**
	 * Position most recently passed to getView, exposed by getLastPosition; it includes the
	 * load-more position.
	 */
	private int lastPosition ;
	 public int getLastPosition() {
		return lastPosition;
	}

	public EfficientAdapterForOfferList(Context context, View.OnClickListener listener)
	    {
	        this.context = context;
	        imageDownloader = ImageDownloadManager.getInstance();
	        
	        loadMoreListener = listener;
	    }

	    public int getCount()
	    {
	    	OfferManager offers = OfferManager.getInstance();
	    	int offerCount = offers.size();
	    	if(offers.hasMore()) {
	    		offerCount += 1;	
	    	}
	        return offerCount;
	    }

	    public Object getItem(int position)
	    {
	        return OfferManager.getInstance().get(position);
	    }

	    public long getItemId(int position)
	    {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	// Recorded before any branch, so even a load-more request updates it.
	    	lastPosition = position;
	    	
	    	OfferManager offers = OfferManager.getInstance();
	    	RelativeLayout rowLayout;
	    	
	    	// The load-more row sits at the index one past the last loaded offer and appears only
	    	// when hasMore is true.
	    	if (position == offers.getItems().size() && offers.hasMore()) {
	    		LoadMoreView loadMoreView = new LoadMoreView(context);
	    		rowLayout = loadMoreView;
	    		if (loadMoreListener != null) {
	    			loadMoreView.setOnClickListener(loadMoreListener);
	    		}
	    	} else {
	    		CustomOfferListRow row;
	    		// A recycled LoadMoreView cannot be cast to an offer row, so a new row is created
	    		// in that case.
	    		if (convertView == null || convertView instanceof LoadMoreView) {
	    			row = new CustomOfferListRow(context);
		        } else {
		            row = (CustomOfferListRow) convertView;
		        }
	    		// The icon download is started before the row data is set, using the icon URL for
	    		// the same position.
	    		imageDownloader.downloadBitmapToImageView(row.getAppIconImageView(), offers.getIconUrl(position));
	    		
	    		// Failures while filling the row are logged and the row is still returned,
	    		// possibly showing data from its previous use.
	    		try {
	    			row.settingListData(offers.getItems().get(position));
			    } catch (IndexOutOfBoundsException e) {
			        Log.e("Exception caught in EfficientAdapter for OfferList:" + e);
			        e.printStackTrace();
			    } catch (Exception e) {
			        Log.e("Exception caught in EfficientAdapter for OfferList:" + e);
			        e.printStackTrace();
			    }
	    		rowLayout = row;
	    	}
	        return rowLayout;
	    }
}
