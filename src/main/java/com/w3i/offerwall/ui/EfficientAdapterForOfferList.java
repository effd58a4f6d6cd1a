package com.w3i.offerwall.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.manager.ImageDownloadManager;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.common.Log;

class EfficientAdapterForOfferList extends BaseAdapter {
	private Context context = null; 
	private View.OnClickListener loadMoreListener;
	private ImageDownloadManager imageDownloader;
	
	/**
	 * This is the last position passed to getView. The list may call getView for rows in any
	 * order, so it need not be a visible or selected row.
	 */
	private int rowView ;
	 public int getRow() {
		return rowView;
	}

	public EfficientAdapterForOfferList(Context context, View.OnClickListener listener)
	    {
	        this.context = context;
	        imageDownloader = ImageDownloadManager.getInstance();
	        
	        loadMoreListener = listener;
	    }

	    public int getCount()
	    {
	    	OfferManager odm = OfferManager.getInstance();
	    	int offerCount = odm.size();
	    	if(odm.hasMore()) {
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
	    	rowView = position;
	    	
	    	OfferManager odm = OfferManager.getInstance();
	    	RelativeLayout rowLayout;
	    	
	    	// The extra position counted in getCount, one past the last offer, always gets a newly
	    	// built LoadMoreView; convertView is ignored for it.
	    	if (position == odm.getItems().size() && odm.hasMore()) {
	    		LoadMoreView loadMoreView = new LoadMoreView(context);
	    		rowLayout = loadMoreView;
	    		if (loadMoreListener != null) {
	    			loadMoreView.setOnClickListener(loadMoreListener);
	    		}
	    	} else {
	    		CustomOfferListRow custom;
	    		// A LoadMoreView handed back for reuse is not an offer row, so a new row is built
	    		// instead of casting it.
	    		if (convertView == null || convertView instanceof LoadMoreView) {
	    			custom = new CustomOfferListRow(context);
		        } else {
		            custom = (CustomOfferListRow) convertView;
		        }
	    		imageDownloader.downloadBitmapToImageView(custom.getmParsedimage(), odm.getIconUrl(position));
	    		
	    		// On any exception the row is still returned, keeping what a recycled row showed
	    		// before. The icon download above has already started by then.
	    		try {
	    			custom.settingListData((OfferBasic) odm.getItems().get(position));
			    } catch (IndexOutOfBoundsException e) {
			        Log.e("Exception caught in EfficientAdapter for OfferList:" + e);
			        e.printStackTrace();
			    } catch (Exception e) {
			        Log.e("Exception caught in EfficientAdapter for OfferList:" + e);
			        e.printStackTrace();
			    }
	    		rowLayout = custom;
	    	}
	        return rowLayout;
	    }
}
