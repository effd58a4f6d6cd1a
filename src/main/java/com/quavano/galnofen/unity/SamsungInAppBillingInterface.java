package com.quavano.galnofen.unity;

import android.util.Log;

import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchasedItemInformation;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

/**
 * One purchase at a time. purchaseStatus, guarded by monitor, is PENDING from purchaseItem until
 * the listener or a failed request sets DONE or ERROR.
 */
public class SamsungInAppBillingInterface {
	private static Plasma plasma;
	private static int PURCHASE_PENDING = 0;
	private static int PURCHASE_DONE = 1;
	private static int PURCHASE_ERROR = 2;
	/**
	 * Starts as DONE so the first purchaseItem is accepted.
	 */
	private static int purchaseStatus = PURCHASE_DONE;
	private static Object monitor = new Object();
	private static int requestID = 0;

    /**
     * Creates the Plasma instance for the given item group id.  If test is set,
     * the developer flag is enabled.  This should be called once during application startup.
     */
	public static void initialize(final String id, final boolean test) {
		PlasmaListener listener = new PlasmaListener() {
			@Override public void onItemInformationListReceived(int arg0, int arg1, ArrayList<ItemInformation> arg2) {}
			@Override public void onPurchaseItemFinished(int transactionId,
					int statusCode, PurchasedItemInformation purchaseInfo) {
				Log.i("SamsungInAppBillingInterface", "Purchase " + transactionId + " completed with code: " + statusCode);
				synchronized (SamsungInAppBillingInterface.monitor) {
					// Status code 0 is success. Any other code becomes PURCHASE_ERROR.
					if (statusCode == 0)
					{
						purchaseStatus = PURCHASE_DONE;
					} else
					{
						purchaseStatus = PURCHASE_ERROR;
					}
				}
			}
			@Override public void onPurchasedItemInformationListReceived(int arg0, int arg1, ArrayList<PurchasedItemInformation> arg2) {}
		};

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	Log.i("SamsungInAppBillingInterface", "Initializing Plasma with group ID " + id);
	    		plasma = new Plasma(id, UnityPlayer.currentActivity);
	    		// purchaseItem posts to the same UI thread, so when initialize was called first,
	    		// plasma is set before any purchase runnable.
	    		plasma.setPlasmaListener(listener);
	    		if (test) {
	    			plasma.setDeveloperFlag(1);
	    		}
	        }
		});
	}

    /**
     * Attempts to initiate the purchase of an item, identified by productId.
     */
	public static void purchaseItem(final String id) {
		// The check and the switch to PENDING share one lock, so two calls cannot both start a
		// purchase.
		synchronized(monitor) {
			if (purchaseStatus == PURCHASE_PENDING) {
				return;
			}
			purchaseStatus = PURCHASE_PENDING;
		}
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	Log.i("SamsungInAppBillingInterface", "Purchasing item " + id);
	        	// Each request takes the next requestID. The increment runs only on the UI thread.
	        	if (!plasma.requestPurchaseItem(requestID++, id)) {
		    		synchronized (monitor) {
		    			Log.e("SamsungInAppBillingInterface", "Request to purchase item " + id + " has failed.");
			    		purchaseStatus = PURCHASE_ERROR;
		    		}
				}
	        }
		});
	}

    /**
     * Retrieves the status of the product request initiated with purchaseItem.
     * Returns PURCHASE_PENDING if the request is still in progress, PURCHASE_DONE
     * if it was successful, or PURCHASE_ERROR if there was an error.
     */
    public static int getStatus() {
        synchronized (monitor) {
            return purchaseStatus;
        }
    }
}
