/*
 * Two callbacks from the sorting bar, each giving the chosen entry's index.
 */
package com.w3i.offerwall.ui;

/**
 * Told by the sorting bar when the user picks another currency or sort order.
 */
public interface SortByListener {
	void onCurrencyChange(int index);

	void onSortSelectionChange(int index);
}
