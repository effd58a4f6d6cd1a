/*
 * Extends the row only by loading the icon and by a release that clears the icon before the base
 * class frees its resources.
 */
package com.w3i.offerwall.ui;

import android.content.Context;

import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.manager.ImageDownloadManager;

/**
 * One offer of the offer wall: the offer row of CustomOfferListRow, which also loads the offer's
 * icon from its url.
 */
public class OfferwallRow extends CustomOfferListRow {

	public OfferwallRow(Context context, DeviceScreenSize screenSize) {
		super(context);
	}

	@Override
	public void settingListData(OfferBasic offer) {
		super.settingListData(offer);
		// Offers without a small icon url start no download.
		if (offer.getSmallIconUrl() != null)
			ImageDownloadManager.getInstance().downloadBitmapToImageView(getAppIconImageView(), offer.getSmallIconUrl());
	}

	public void release() {
		getAppIconImageView().setImageDrawable(null);
		clearAllResourcesAllocated();
		removeAllViews();
	}
}
