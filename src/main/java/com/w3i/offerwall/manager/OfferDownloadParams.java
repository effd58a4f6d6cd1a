/*
 * Copies start and stop from the given DownloadParams and keeps the SortOrder reference as given;
 * IServerRequestManager.getQualifiedOffers takes this type.
 */
package com.w3i.offerwall.manager;

import com.w3i.offerwall.enums.SortOrder;

/**
 * The range of the next batch of offers and the order they are asked in.
 */
public class OfferDownloadParams extends DownloadParams {
	private SortOrder sortDirection;

	public OfferDownloadParams(DownloadParams params, SortOrder sortDirection) {
		super(params.getStart(), params.getStop());
		this.sortDirection = sortDirection;
	}

	public SortOrder getSortDirection() {
		return sortDirection;
	}
}
