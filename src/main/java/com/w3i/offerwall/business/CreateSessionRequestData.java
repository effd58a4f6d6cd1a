package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.UDIDs;

/**
 * This class represents the request data which is sent to the server in JSON
 * format.
 * 
 * 
 */
public class CreateSessionRequestData {
	/**
	 * Keys must match the server's JSON names exactly. The app id is primitive, so it is always
	 * sent, as 0 if never set.
	 */
	@SerializedName("AppId")
	private long appId;

	@SerializedName("DeviceGenerationInfo")
	private String deviceGenerationInfo;

	/**
	 * Boxed fields stay null until their setters run. Gson leaves null fields out by default.
	 */
	@SerializedName("IsHacked")
	private Boolean isHacked;

	@SerializedName("IsOnCellular")
	private Boolean isOnCellular;

	@SerializedName("IsUsingSdk")
	private Boolean isUsingSDK;

	@SerializedName("OSVersion")
	private String osVersion;

	@SerializedName("PreviousSessionEndTimeUtc")
	private String previousSessionEndTime;

	/**
	 * Boxed, so it stays null and is left out when there is no previous session.
	 */
	@SerializedName("PreviousSessionId")
	private Long previousSessionId;

	@SerializedName("PublisherSDKVersion")
	private String publisherSDKVersion;

	@SerializedName("PublisherUserId")
	private String publisherUserId;

	@SerializedName("UDIDs")
	private UDIDs udids;

	/**
	 * @return the appId
	 */
	public long getAppId() {
		return appId;
	}

	/**
	 * @return the deviceGenerationInfo
	 */
	public String getDeviceGenerationInfo() {
		return deviceGenerationInfo;
	}

	/**
	 * @return the osVersion
	 */
	public String getOsVersion() {
		return osVersion;
	}

	/**
	 * @return the previousSessionEndTime
	 */
	public String getPreviousSessionEndTime() {
		return previousSessionEndTime;
	}

	/**
	 * @return the previousSessionId
	 */
	public long getPreviousSessionId() {
		// Unboxes the Long, so it throws a NullPointerException if setPreviousSessionId was never
		// called.
		return previousSessionId;
	}

	/**
	 * @return the publisherSDKVersion
	 */
	public String getPublisherSDKVersion() {
		return publisherSDKVersion;
	}

	/**
	 * @return the publisherUserId
	 */
	public String getPublisherUserId() {
		return publisherUserId;
	}

	/**
	 * @return the udids
	 */
	public UDIDs getUdids() {
		return udids;
	}

	/**
	 * @return the isHacked
	 */
	public boolean isHacked() {
		// Unboxes like getPreviousSessionId, so it throws if setHacked was never called; the same
		// holds for isOnCellular and isUsingSDK.
		return isHacked;
	}

	/**
	 * @return the isOnCellular
	 */
	public boolean isOnCellular() {
		return isOnCellular;
	}

	/**
	 * @return the isUsingSDK
	 */
	public boolean isUsingSDK() {
		return isUsingSDK;
	}

	/**
	 * @param appId
	 *            the appId to set
	 */
	public void setAppId(long appId) {
		this.appId = appId;
	}

	/**
	 * @param deviceGenInfo
	 *            the deviceGenerationInfo to set
	 */
	public void setDeviceGenerationInfo(String deviceGenInfo) {
		this.deviceGenerationInfo = deviceGenInfo;
	}

	/**
	 * @param isHacked
	 *            the isHacked to set
	 */
	public void setHacked(boolean isHacked) {
		this.isHacked = isHacked;
	}

	/**
	 * @param isOnCellular
	 *            the isOnCellular to set
	 */
	public void setOnCellular(boolean isOnCellular) {
		this.isOnCellular = isOnCellular;
	}

	/**
	 * @param osVersion
	 *            the osVersion to set
	 */
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	/**
	 * @param previousSessionEndTime
	 *            the previousSessionEndTime to set
	 */
	public void setPreviousSessionEndTime(String previousSessionEndTime) {
		this.previousSessionEndTime = previousSessionEndTime;
	}

	/**
	 * @param previousSessionId
	 *            the previousSessionId to set
	 */
	public void setPreviousSessionId(long previousSessionId) {
		this.previousSessionId = previousSessionId;
	}

	/**
	 * @param publisherSDKVersion
	 *            the publisherSDKVersion to set
	 */
	public void setPublisherSDKVersion(String publisherSDKVersion) {
		this.publisherSDKVersion = publisherSDKVersion;
	}

	/**
	 * @param publisherUserId
	 *            the publisherUserId to set
	 */
	public void setPublisherUserId(String publisherUserId) {
		this.publisherUserId = publisherUserId;
	}

	/**
	 * @param udids
	 *            the udids to set
	 */
	public void setUdids(UDIDs udids) {
		// Null is rejected here, so the field is null only if this setter was never called.
		if (udids == null) {
			throw new NullPointerException("UDIDs must not be null");
		}
		this.udids = udids;
	}

	/**
	 * @param isUsingSDK
	 *            the isUsingSDK to set
	 */
	public void setUsingSDK(boolean isUsingSDK) {
		this.isUsingSDK = isUsingSDK;
	}
}
