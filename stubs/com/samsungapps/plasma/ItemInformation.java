/*
 * Stand-in for Samsung Apps' in-app purchase library (Plasma): an item on sale (a type only here).
 */
package com.samsungapps.plasma;

public class ItemInformation {
}
