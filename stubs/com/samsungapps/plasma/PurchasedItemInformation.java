/*
 * Stand-in for Samsung Apps' in-app purchase library (Plasma): a purchased item (a type only here).
 */
package com.samsungapps.plasma;

public class PurchasedItemInformation {
}
