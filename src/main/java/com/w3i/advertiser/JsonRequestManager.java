/*
 * Gives subclasses the Device and packs its identifiers into a UDIDs value.
 */
package com.w3i.advertiser;

import com.w3i.common.UDIDs;

/**
 * Base of the request body builders: holds the device the bodies describe.
 */
public class JsonRequestManager
{
	private Device device = null;


	public JsonRequestManager(Device device)
	{
		this.device = device;
	}


	public UDIDs generateUdidJsonCollection()
	{
		// The arguments follow the UDIDs constructor order: telephony id, Android ID, serial, then
		// WLAN MAC.
		return new UDIDs(device.getAndroidDeviceID(), device.getAndroidID(), device.getAndroidSerialNumber(),
				device.getWlanMacAddress());
	}


	public Device getDevice()
	{
		return device;
	}
}
