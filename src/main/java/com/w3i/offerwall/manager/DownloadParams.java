/*
 * Immutable once built, and both ends are stored as given; since both ends are included, the first
 * ten items are (0, 9).
 */
package com.w3i.offerwall.manager;

/**
 * The index range (both ends included) of the next batch of items to download.
 */
public class DownloadParams {
	private int start;
	private int stop;

	public DownloadParams(int start, int stop) {
		this.start = start;
		this.stop = stop;
	}

	public int getStart() {
		return start;
	}

	public int getStop() {
		return stop;
	}
}
