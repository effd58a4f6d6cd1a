/*
 * Turns report parameters into JSON with Gson. Each call fills a fresh ReportData, whose field
 * initializers read the device name, OS version and identifiers from this manager's Device, and
 * leaves the other id null so that Gson omits it.
 */
package com.w3i.advertiser;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.w3i.common.UDIDs;

/**
 * Builds the JSON bodies of the advertiser's reports: the reported id and the device.
 */
public class AdvertiserJsonRequestManager extends JsonRequestManager
{
	/**
	 * Not static, so its initializers can call getDevice and generateUdidJsonCollection on the
	 * enclosing manager.
	 */
	private class ReportData
	{
		@SerializedName("AppId")
		private Integer appId;

		@SerializedName("ActionId")
		private Integer actionId;

		@SerializedName("DeviceGenerationInfo")
		private String deviceGenerationInfo = getDevice().getDeviceName();

		@SerializedName("OSVersion")
		private String osVersion = getDevice().getOsVersion();

		@SerializedName("UDIDs")
		private UDIDs udids = generateUdidJsonCollection();
	}


	public AdvertiserJsonRequestManager(Device device)
	{
		super(device);
	}


	public String getActionTakenRequestBody(int actionId)
	{
		ReportData data = new ReportData();
		data.actionId = actionId;
		return new Gson().toJson(data);
	}


	public String getAppWasRunV2RequestBody(int appId)
	{
		ReportData data = new ReportData();
		data.appId = appId;
		return new Gson().toJson(data);
	}
}
