/*
 * Feeds the offer-history ListView from the shared HistoryManager instance. The list is the loaded
 * history rows, plus one trailing LoadMoreView when HistoryManager reports more to fetch. That
 * view gets the click listener passed in to the constructor.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.w3i.offerwall.business.OfferHistory;
import com.w3i.offerwall.manager.HistoryManager;

class EfficientAdapterForMyHistory extends BaseAdapter {

	private Context mContext;
	private CustomRowForMyHistory historyRow;
	private HistoryManager historyManager;
	private View.OnClickListener onClickListener;

	public EfficientAdapterForMyHistory(Context context, View.OnClickListener listener) {
		mContext = context;
		historyManager = HistoryManager.getInstance();
		onClickListener = listener;
	}

	public int getCount() {
		// With 20 loaded items and hasMore true, the count is 21, and position 20 becomes the
		// load-more row.
		int historyCount = historyManager.getItems().size();
		
		if(historyManager.hasMore()) {
			historyCount += 1;
		}
		
		return historyCount;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout rowView;
		// The load-more row is built fresh each time and is never recycled.
		if (position == historyManager.count() && historyManager.hasMore()) {
			LoadMoreView loadMoreView = new LoadMoreView(mContext);
			rowView = loadMoreView;
			
			if (onClickListener != null) {
				loadMoreView.setOnClickListener(onClickListener);
			}
		} else {
			OfferHistory history = historyManager.get(position);
	
			// A recycled LoadMoreView cannot be reused as a history row, so a new row is built in
			// that case.
			if (convertView == null || convertView instanceof LoadMoreView) {
				historyRow = new CustomRowForMyHistory(mContext, history, history.getDevicePayoutCurrency());
			} else {
				// A recycled history row keeps its layout and only has its text refilled.
				historyRow = (CustomRowForMyHistory) convertView;
				historyRow.setHistoryData(history, position);
			}
			rowView = historyRow;
		}
		return rowView;
	}
}
