/*
 * Stand-in for Samsung Apps' in-app purchase library (Plasma): a purchase request is answered
 * through the listener on the main thread, as the store would after its purchase screen. It answers
 * unpaid (a non-zero status and no purchased item) unless a test's own call to setPurchaseMade
 * makes the purchases.
 */
package com.samsungapps.plasma;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Plasma {

	/** Status of a purchase that was not made. */
	public static final int STATUS_NOT_PURCHASED = 1;

	private static boolean purchaseMade = false;

	private PlasmaListener listener;

	public Plasma(String itemGroupId, Activity activity) {
	}

	/** Makes (or stops making) the following purchases. */
	public static void setPurchaseMade(boolean made) {
		purchaseMade = made;
	}

	public void setPlasmaListener(PlasmaListener listener) {
		this.listener = listener;
	}

	public void setDeveloperFlag(int flag) {
	}

	public boolean requestPurchaseItem(final int transactionId, String itemId) {
		if (listener == null) {
			return false;
		}
		final boolean made = purchaseMade;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseItemFinished(transactionId, made ? 0 : STATUS_NOT_PURCHASED,
						made ? new PurchasedItemInformation() : null);
			}
		});
		return true;
	}
}
