/*
 * Gson request body for a page of history: the session, an offer index range and the sort
 * settings, each written under its capitalised JSON key.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

public class GetHistoryRequestData
{
	@SerializedName("Session")
	private Session session;

	/**
	 * The boxed Integer fields stay null until their setter runs, and Gson leaves null fields out
	 * by default, so an unset range or sort is absent from the JSON rather than sent as 0.
	 */
	@SerializedName("OfferIndexStart")
	private Integer offerIndexStart;

	@SerializedName("OfferIndexStop")
	private Integer offerIndexStop;

	@SerializedName("SortColumn")
	private Integer sortColumn;

	@SerializedName("SortDirection")
	private Integer sortDirection;

	public void setOfferIndexStart(int offerIndexStart)
	{
		this.offerIndexStart = offerIndexStart;
	}

	public void setOfferIndexStop(int offerIndexStop)
	{
		this.offerIndexStop = offerIndexStop;
	}

	public void setSession(Session session)
	{
		this.session = session;
	}

	public void setSortColumn(int sortColumn)
	{
		this.sortColumn = sortColumn;
	}

	public void setSortDirection(int sortDirection)
	{
		this.sortDirection = sortDirection;
	}
}
