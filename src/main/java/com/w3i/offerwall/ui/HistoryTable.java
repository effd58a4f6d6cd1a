/*
 * Vertical layout built once in the constructor: a fixed-height header strip and a list filling
 * the rest. The adapter is attached only on the first loadHistory and refreshed on later calls.
 * release detaches everything, after which loadHistory returns without effect.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.w3i.offerwall.business.GetOfferHistoryResponseData;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.ItemManager;

/**
 * The reward history: the column headers (HistoryColumnHeaders) over a list of the history rows
 * (EfficientAdapterForMyHistory, one CustomRowForMyHistory per entry and a LoadMoreView while
 * more can be downloaded).
 */
public class HistoryTable extends LinearLayout {
	private HistoryColumnHeaders headers = null;
	private ListView list = null;
	private EfficientAdapterForMyHistory adapter = null;
	private View.OnClickListener onLoadMore = null;

	public HistoryTable(Context context, DeviceScreenSize size) {
		super(context);
		setOrientation(VERTICAL);

		headers = new HistoryColumnHeaders(context);
		headers.setBackgroundColor(ThemeManager.getInstance().getColor(ThemeManager.BACKGROUND_COLOR));
		// The header height is 50 dp converted with the screen density, for example 75 pixels at
		// density 1.5.
		addView(headers, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (size.getDensity() * 50)));

		list = new ListView(context);
		list.setDivider(new ImageService().getDrawableImage(context, "line.png"));
		list.setCacheColorHint(Color.TRANSPARENT);
		// The adapter gets a forwarding listener rather than onLoadMore itself, so setOnLoadMore
		// can be called later or not at all; with no listener set, the click is ignored.
		adapter = new EfficientAdapterForMyHistory(context, new View.OnClickListener() {
			public void onClick(View v) {
				if (onLoadMore != null)
					onLoadMore.onClick(v);
			}
		});
		// A height of 0 with weight 1 lets the list take all the height left under the headers.
		addView(list, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/**
	 * Shows the entries the manager holds (the adapter reads HistoryManager).
	 */
	public void loadHistory(ItemManager<GetOfferHistoryResponseData> manager) {
		if (list == null)
			return;
		if (list.getAdapter() == null)
			list.setAdapter(adapter);
		else
			adapter.notifyDataSetChanged();
	}

	public void setOnLoadMore(View.OnClickListener listener) {
		onLoadMore = listener;
	}

	public void release() {
		onLoadMore = null;
		if (list != null) {
			list.setAdapter(null);
			list.setDivider(null);
			list = null;
		}
		adapter = null;
		headers = null;
		removeAllViews();
	}
}
