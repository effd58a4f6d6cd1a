package com.w3i.offerwall.ui;

/**
 * Notifies the scroll end in a list.
 * 
 */
public interface ScrollListener
{

	/** Indicates that the scrolling has ended in a list. */
	abstract void onScrollEnd();

}
