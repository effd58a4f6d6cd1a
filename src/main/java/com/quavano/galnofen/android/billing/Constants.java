/*
 * Groups the in-app billing constants in one holder class.
 */
package com.quavano.galnofen.android.billing;

public class Constants {

    /**
     * The store's response codes; each code's ordinal is the int the store sends.
     */
    public enum ResponseCode {
        /**
         * Ordinal 0, so a store result of 0 maps here; reordering the constants would shift every
         * mapping.
         */
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR
    }
}
