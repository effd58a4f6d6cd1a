package com.quavano.galnofen.unity;

import android.util.Log;

import com.quavano.galnofen.android.billing.BillingService;

/**
 * Allows one purchase at a time. pendingPurchase holds the product in flight, and monitor guards
 * it together with purchaseStatus. The status is 1 before any purchase starts.
 */
public class AndroidInAppBillingInterface {
    private static String pendingPurchase = null;
    private static int purchaseStatus = 1;
    private static BillingService connection = new BillingService();
    private static Object monitor = new Object();

    /**
     * Registers the publisher key used to check purchases.  This
     * should be called once during application startup.
     */
    public static void initialize(String publicKey) {
        Log.i("AndroidInAppBilling", "Initializing with publisher key: " + publicKey);

        Security.setPublisherKey(publicKey);
    }

    /**
     * Attempts to initiate the purchase of an item, identified by productId.
     *
     * It returns "true" if the request could be initiated, in which case the
     * purchase is at least in progress.  It returns "false" if the request was
     * rejected, because another request is already in progress.
     */
    public static boolean purchaseItem(String productId) {
        // Confirm that purchaseItem will be successful before binding
        // to the service
        if (!beginPurchase(productId)) {
            return false;
        }

        Log.i("AndroidInAppBilling", "Beginning purchase of item " + productId);

        // The service is bound only after the slot is claimed, so a rejected second request never
        // touches it.
        connection.bindToService();
        return true;
    }

    /**
     * Retrieves the status of the product request initiated with purchaseItem.
     *
     * Returns 0 while the request is in progress, otherwise the code passed
     * to completePurchase.
     */
    public static int getStatus() {
        synchronized (monitor) {
            return purchaseStatus;
        }
    }

    /**
     * Checks if a purchaseItem call is currently in progress.  Returns the
     * name of the product that is being purchased, if one is going on, or
     * null otherwise.
     */
    public static String getPurchaseName() {
        synchronized (monitor) {
            return pendingPurchase;
        }
    }

    /**
     * Called when a purchase has been finished, or has failed for some reason.
     * The response becomes the value returned by getStatus.
     */
    public static void completePurchase(int response) {
        Log.i("AndroidInAppBilling", "Completing purchase with code: " + response);

        // No matter what happens at this point, we have to disconnect
        connection.unbind();

        // Release the monitor, making the result of the purchase
        // visible
        synchronized (monitor) {
            // Both fields change under one lock, so beginPurchase can claim the slot again only
            // once the result is recorded.
            pendingPurchase = null;
            purchaseStatus = response;
        }
    }

    /**
     * Checks to see if a purchase can be initiated immediately.
     * If it can, it grabs a lock for the purchase, in case another request
     * comes in as this one is still in-flight.
     *
     * @return true if a purchase can be initiated, false if it can't be initiated
     */
    private static boolean beginPurchase(String productId) {
        synchronized (monitor) {
            // Null means no purchase is in flight.
            if (pendingPurchase != null) {
                // Purchase failed, already pending
                return false;
            }
            // 0 marks the request as in progress for getStatus until completePurchase stores the
            // response code.
            purchaseStatus = 0;
            pendingPurchase = productId;
        }
        return true;
    }
}
