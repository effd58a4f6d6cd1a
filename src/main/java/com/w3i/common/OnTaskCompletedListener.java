/*
 * Callback for code that wants the raw text rather than a parsed Response.
 */
package com.w3i.common;

/**
 * Called with the raw response text of a finished task, or null when there is none.
 */
public interface OnTaskCompletedListener
{
	public void onTaskCompleted(String result);
}
