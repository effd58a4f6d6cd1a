/*
 * Reuses a plain DownloadParams range and adds the two sort fields that GetHistoryRequestData also
 * has, both fixed at 0.
 */
package com.w3i.offerwall.manager;

/**
 * The range of the next batch of history entries. The history is always asked in the server's
 * own order, so the sort column and order stay 0.
 */
public class HistoryDownloadParams extends DownloadParams {
	private int sortColumn = 0;
	private int sortOrder = 0;

	public HistoryDownloadParams(DownloadParams params) {
		super(params.getStart(), params.getStop());
	}

	public int getSortColumn() {
		return sortColumn;
	}

	public int getSortOrder() {
		return sortOrder;
	}
}
