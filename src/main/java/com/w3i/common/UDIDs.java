/*
 * Value object that Gson writes as the UDIDs member of request bodies, under the JSON names below.
 */
package com.w3i.common;

import com.google.gson.annotations.SerializedName;

/**
 * The device identifiers sent with a request under "UDIDs". Identifiers the device does not
 * give stay null and are left out.
 */
public class UDIDs
{
	@SerializedName("AndroidDeviceId")
	private String androidDeviceId;

	@SerializedName("AndroidId")
	private String androidId;

	@SerializedName("AndroidSerialNumber")
	private String androidSerialNumber;

	@SerializedName("WlanMacAddress")
	private String wlanMacAddress;


	/**
	 * JsonRequestManager fills it from Device; any argument may be null when the system refused
	 * that identifier.
	 */
	public UDIDs(String androidDeviceId, String androidId, String androidSerialNumber, String wlanMacAddress)
	{
		this.androidDeviceId = androidDeviceId;
		this.androidId = androidId;
		this.androidSerialNumber = androidSerialNumber;
		this.wlanMacAddress = wlanMacAddress;
	}
}
