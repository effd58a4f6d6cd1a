/*
 * Static holder that other classes read at call time; nothing here copies or checks the values.
 */
package com.w3i.advertiser;

import android.content.Context;

/**
 * Data shared by the whole SDK: the application context and the advertiser's listener.
 * PublisherSharedDataManager extends this class, so the publisher's context is this one.
 */
public class AdvertiserSharedData
{
	/**
	 * Null until setContext; HttpConnectionManager and NetworkConnectionManager need it set first.
	 */
	private static Context context = null;
	private static W3iAdvertiser listener = null;


	public static Context getContext()
	{
		return context;
	}


	public static W3iAdvertiser getListener()
	{
		return listener;
	}


	public static void setContext(Context context)
	{
		AdvertiserSharedData.context = context;
	}


	public static void setListener(W3iAdvertiser listener)
	{
		AdvertiserSharedData.listener = listener;
	}
}
