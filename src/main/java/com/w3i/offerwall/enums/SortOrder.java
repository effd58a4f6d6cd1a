/*
 * Each constant pairs a display label with the integer code sent to the server.
 */
package com.w3i.offerwall.enums;

/**
 * The orders the offer wall can ask for. toString() is the label of the "Sort By" spinner and
 * getSortOrderValue() is sent as the request's SortColumn.
 */
public enum SortOrder {
	/**
	 * The codes 0, 1 and 2 match the declaration order, but they are stored explicitly, so
	 * reordering the constants does not change what is sent.
	 */
	FEATURED("Featured", 0),
	NAME("Name", 1),
	REWARD("Reward", 2);

	private final String label;
	private final int sortOrderValue;

	private SortOrder(String label, int sortOrderValue) {
		this.label = label;
		this.sortOrderValue = sortOrderValue;
	}

	public int getSortOrderValue() {
		return sortOrderValue;
	}

	@Override
	public String toString() {
		return label;
	}
}
