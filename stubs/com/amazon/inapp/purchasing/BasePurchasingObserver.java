/*
 * Stand-in for Amazon's in-app purchasing SDK v1 (not on any registry): the observer that receives
 * the SDK's answers. Its callbacks do nothing unless a subclass overrides them.
 */
package com.amazon.inapp.purchasing;

import android.content.Context;

public class BasePurchasingObserver {

	public BasePurchasingObserver(Context context) {
	}

	public void onSdkAvailable(boolean isSandboxMode) {
	}

	public void onPurchaseResponse(PurchaseResponse response) {
	}
}
