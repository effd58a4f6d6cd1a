/*
 * Keeps a single shared instance whose context is replaced on every getInstance call; the query
 * methods read the platform ConnectivityManager from that context each time.
 */
package com.w3i.advertiser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a network connection, from the context last given, or from the
 * shared context when none is given.
 */
public class NetworkConnectionManager
{
	private static NetworkConnectionManager instance = null;
	private Context context = null;


	private NetworkConnectionManager()
	{

	}


	public static synchronized NetworkConnectionManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new NetworkConnectionManager();
		}

		// Keeps the application context of whatever context is passed.
		instance.context = context.getApplicationContext();
		return instance;
	}


	public static synchronized NetworkConnectionManager getInstance()
	{
		// Needs AdvertiserSharedData.setContext first, because the context is dereferenced at
		// once.
		return getInstance(AdvertiserSharedData.getContext());
	}


	private NetworkInfo getActiveNetwork()
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network; both queries treat that as false.
		return cm.getActiveNetworkInfo();
	}


	public boolean isConnected()
	{
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}


	public boolean isOnCellular()
	{
		NetworkInfo info = getActiveNetwork();
		// Checks only the network type, not whether the network is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
