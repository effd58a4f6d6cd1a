/*
 * Stand-in for Samsung Apps' in-app purchase library (Plasma): the listener of a Plasma's answers.
 */
package com.samsungapps.plasma;

import java.util.ArrayList;

public interface PlasmaListener {

	void onItemInformationListReceived(int transactionId, int statusCode, ArrayList<ItemInformation> items);

	void onPurchaseItemFinished(int transactionId, int statusCode, PurchasedItemInformation purchaseInfo);

	void onPurchasedItemInformationListReceived(int transactionId, int statusCode, ArrayList<PurchasedItemInformation> items);
}
