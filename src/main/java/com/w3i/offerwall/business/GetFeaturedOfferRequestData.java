/*
 * Gson request body that holds only the session, written under the JSON key "Session".
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

public class GetFeaturedOfferRequestData
{
	@SerializedName("Session")
	private Session session;

	public void setSession(Session session)
	{
		this.session = session;
	}
}
