/*
 * Stand-in for the legacy AdMob SDK (com.google.ads): what every ad is.
 */
package com.google.ads;

public interface Ad {
}
