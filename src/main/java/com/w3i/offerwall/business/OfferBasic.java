package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This class represents the basic information about an offer that is to be
 * displayed in the offerwall.
 * 
 * 
 */
public class OfferBasic
{

	/**
	 * Strings stay null when their keys are missing. Id is 0 and isFeatured is false when theirs
	 * are missing.
	 */
	@SerializedName("DisplayName")
	private String displayName;

	@SerializedName("FullConversionActionMessage")
	private String fullConversionActionMessage = null;

	@SerializedName("Id")
	private long id;

	@SerializedName("IsFeatured")
	private boolean isFeatured;

	/**
	 * The JSON key is "Currencies" although the field is publisherCurrencies. The list is null
	 * when the key is missing.
	 */
	@SerializedName("Currencies")
	private ArrayList<PublisherCurrency> publisherCurrencies;

	/**
	 * Amounts and prices are kept as the server's strings and not parsed here.
	 */
	@SerializedName("PublisherPayoutAmount")
	private String publisherPayoutAmount;

	@SerializedName("PurchasePrice")
	private String purchasePrice;

	@SerializedName("ShortConversionActionMessage")
	private String shortConversionActionMessage;

	/**
	 * Holds the icon URL string only; nothing here loads it.
	 */
	@SerializedName("SmallIconUrl")
	private String smallIconUrl;

	/**
	 * @return the displayName
	 */
	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * @return the fullConversionActionMessage
	 */
	public String getFullConversionActionMessage()
	{
		return fullConversionActionMessage;
	}

	/**
	 * @return the id
	 */
	public long getId()
	{
		return id;
	}

	/**
	 * @return the publisherCurrencies
	 */
	public ArrayList<PublisherCurrency> getPublisherCurrencies()
	{
		// Returns the stored list itself, not a copy.
		return publisherCurrencies;
	}

	/**
	 * @return the publisherPayoutAmount
	 */
	public String getPublisherPayoutAmount()
	{
		return publisherPayoutAmount;
	}

	/**
	 * @return the purchasePrice
	 */
	public String getPurchasePrice()
	{
		return purchasePrice;
	}

	/**
	 * @return the shortConversionActionMessage
	 */
	public String getShortConversionActionMessage()
	{
		return shortConversionActionMessage;
	}

	/**
	 * @return the smallIconUrl
	 */
	public String getSmallIconUrl()
	{
		return smallIconUrl;
	}

	/**
	 * @return the isFeatured
	 */
	public boolean isFeatured()
	{
		return isFeatured;
	}

	/**
	 * @param displayName
	 *            the displayName to set
	 */
	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	/**
	 * @param isFeatured
	 *            the isFeatured to set
	 */
	public void setFeatured(boolean isFeatured)
	{
		this.isFeatured = isFeatured;
	}

	/**
	 * @param fullConversionActionMessage
	 *            the fullConversionActionMessage to set
	 */
	public void setFullConversionActionMessage(String fullConversionActionMessage)
	{
		this.fullConversionActionMessage = fullConversionActionMessage;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id)
	{
		this.id = id;
	}

	/**
	 * @param publisherCurrencies
	 *            the publisherCurrencies to set
	 */
	public void setPublisherCurrencies(ArrayList<PublisherCurrency> publisherCurrencies)
	{
		this.publisherCurrencies = publisherCurrencies;
	}

	/**
	 * @param publisherPayoutAmount
	 *            the publisherPayoutAmount to set
	 */
	public void setPublisherPayoutAmount(String publisherPayoutAmount)
	{
		this.publisherPayoutAmount = publisherPayoutAmount;
	}

	/**
	 * @param purchasePrice
	 *            the purchasePrice to set
	 */
	public void setPurchasePrice(String purchasePrice)
	{
		this.purchasePrice = purchasePrice;
	}

	/**
	 * @param shortConversionActionMessage
	 *            the shortConversionActionMessage to set
	 */
	public void setShortConversionActionMessage(String shortConversionActionMessage)
	{
		this.shortConversionActionMessage = shortConversionActionMessage;
	}

	/**
	 * @param smallIconUrl
	 *            the smallIconUrl to set
	 */
	public void setSmallIconUrl(String smallIconUrl)
	{
		this.smallIconUrl = smallIconUrl;
	}

}
