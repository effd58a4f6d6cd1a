/*
 * Hands out one Device for the process, built from the first caller's context; contexts passed on
 * later calls are ignored.
 */
package com.w3i.advertiser;

import android.content.Context;

public class DeviceManager
{
	private static Device device = null;


	/**
	 * The device is read on the first call and shared afterwards.
	 */
	public static synchronized Device getDeviceInstance(Context context)
	{
		if (device == null)
		{
			device = new Device(context);
		}

		return device;
	}
}
