/*
 * Wraps one featured-offer response, letting Gson bind the JSON object under key "OfferFull" to a
 * GetFeaturedOfferResponseData.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

public class FeaturedOffer {

	/**
	 * Stays null unless set or the parsed JSON has an OfferFull key.
	 */
	@SerializedName("OfferFull")
	private GetFeaturedOfferResponseData featuredBean = null;

	/**
	 * @return the featuredBean
	 */
	public GetFeaturedOfferResponseData getFeaturedBean() {
		return featuredBean;
	}

	/**
	 * @param featuredBean the featuredBean to set
	 */
	public void setFeaturedBean(GetFeaturedOfferResponseData featuredBean) {
		this.featuredBean = featuredBean;
	}

	

}
