/*
 * Callback that gets only a count, with no per-request detail.
 */
package com.w3i.common;

/**
 * Called when a BaseAsyncTask batch has finished, with the number of successful requests.
 */
public interface OnBaseTaskCompletedListener
{
	public void taskCompleted(int results);
}
