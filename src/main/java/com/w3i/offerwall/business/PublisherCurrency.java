package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

public class PublisherCurrency {

	/**
	 * The key is "DevicePayoutAmount", not "Amount". The value stays a string, so callers parse it
	 * if needed.
	 */
	@SerializedName("DevicePayoutAmount")
	private String amount;

	/**
	 * The "ExternalCurrencyId" value is separate from the "Id" value read into id.
	 */
	@SerializedName("ExternalCurrencyId")
	private String currencyId;

	@SerializedName("DisplayName")
	private String displayName;
	
	@SerializedName("Id")
	private String id;
	
	/**
	 * False when the key is missing.
	 */
	@SerializedName("IsDefault")
	private boolean isDefault;


	/**
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * @return the currencyId
	 */
	public String getCurrencyId() {
		return currencyId;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * @return the isDefault
	 */
	public boolean getIsDefault() {
		return isDefault;
	}

	/**
	 * @param amount the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * @param currencyId the currencyId to set
	 */
	public void setCurrencyId(String currencyId) {
		this.currencyId = currencyId;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * @param isDefault the isDefault to set
	 */
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}


	
	
	
}
