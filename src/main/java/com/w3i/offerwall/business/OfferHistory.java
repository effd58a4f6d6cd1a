package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the Offers array in DeviceHistoryResponse. All fields are null when their key is
 * absent.
 */
public class OfferHistory {

	// offerId :- offer id
	@SerializedName("Id")
	private String id;

	// offer name
	@SerializedName("DisplayName")
	private String displayName;

	// offer status
	@SerializedName("Status")
	private String status;

	// offer status for display
	@SerializedName("DisplayStatus")
	private String displayStatus;

	// Click date
	@SerializedName("ClickDateUtc")
	private String clickDate;

	// Short description
	@SerializedName("ShortDesciption")
	private String shortDescription;

	@SerializedName("SmallIconUrl")
	private String smallIconURL;

	/**
	 * Kept as a string, so any number format is passed through as received.
	 */
	@SerializedName("PurchasePrice")
	private String purchasePrice;

	/**
	 * Nested object parsed as PublisherCurrency and null if absent.
	 */
	@SerializedName("DevicePayoutCurrency")
	private PublisherCurrency devicePayoutCurrency;

	/**
	 * This method gets offer id
	 * 
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * This method sets offer id
	 * 
	 * @param mId
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * This method gets offer name
	 * 
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * This method sets offer name
	 * 
	 * @param mDisplayName
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * This method gets offer status
	 * 
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * This method sets offer status
	 * 
	 * @param mStatus
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/** Get offer status for display */
	public String getDisplayStatus() {
		return displayStatus;
	}

	/**
	 * This method sets offer status for display.
	 */
	public void setDisplayStatus(String displayStatus) {
		this.displayStatus = displayStatus;
	}

	/**
	 * This method gets click date
	 * 
	 * @return the clickDate
	 */
	public String getClickDate() {
		return clickDate;
	}

	/**
	 * This method sets click date
	 * 
	 * @param mClickDate
	 */
	public void setClickDate(String clickDate) {
		this.clickDate = clickDate;
	}

	/**
	 * This method gets short description of offer
	 * @return the shortDescription
	 */
	public String getShortDescription() {
		return shortDescription;
	}

	/**
	 * This method sets short description of offer
	 * @param mShortDescription
	 */
	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}
	/**
	 * This method gets small image url field of offer
	 * @return the smallIconURL
	 */
	public String getsmallIconURL() {
		// The lower-case accessor names are part of the public API, so renaming them changes
		// callers.
		return smallIconURL;
	}

	/**
	 * This method sets small image url field of offer
	 * @param mSmallIconURL
	 */
	public void setsmallIconURL(String smallIconURL) {
		this.smallIconURL = smallIconURL;
	}


	/**
	 * This method gets purchasePrice for offer
	 * @return the purchasePrice
	 */
	public String getpurchasePrice() {
		return purchasePrice;
	}

	/**
	 * This method sets purchasePrice for offer
	 * @param mPurchasePrice
	 */
	public void setpurchasePrice(String purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public PublisherCurrency getDevicePayoutCurrency() {
	 return devicePayoutCurrency;	
	}
	
	public void setDevicePayoutCurrency(PublisherCurrency devicePayoutCurrency) {
		this.devicePayoutCurrency = devicePayoutCurrency;
	}
	
}
