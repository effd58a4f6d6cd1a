package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * Request body with a "Session" object and a nested "GetQualifiedOffersInputs" object.
 */
public class GetQualifiedOffersRequestData
{

	@SerializedName("Session")
	private Session session;

	@SerializedName("GetQualifiedOffersInputs")
	private GetQualifiedOffersInputs getQualifiedOffersInputs;

	public GetQualifiedOffersRequestData()
	{
		// Created here so setGetQualifiedOffersInputs never dereferences null.
		this.getQualifiedOffersInputs = new GetQualifiedOffersInputs();
	}

	/**
	 * @return the session
	 */
	public Session getSession()
	{
		return session;
	}

	/**
	 * @param start
	 *            the first offer index
	 * @param stop
	 *            the last offer index
	 * @param sortColumn
	 *            the column to sort by
	 * @param sortDirection
	 *            the sort direction
	 */
	public void setGetQualifiedOffersInputs(int start, int stop, int sortColumn, int sortDirection)
	{
		this.getQualifiedOffersInputs.setOfferIndexStart(start);
		this.getQualifiedOffersInputs.setOfferIndexStop(stop);
		this.getQualifiedOffersInputs.setSortColumn(sortColumn);
		this.getQualifiedOffersInputs.setSortDirection(sortDirection);
	}

	/**
	 * @param session
	 *            the session to set
	 */
	public void setSession(Session session)
	{
		this.session = session;
	}

	/**
	 * Boxed Integer fields, so an unset value is null rather than 0. It is filled only through the
	 * outer setter.
	 */
	private class GetQualifiedOffersInputs
	{

		@SerializedName("OfferIndexStart")
		private Integer offerIndexStart;

		@SerializedName("OfferIndexStop")
		private Integer offerIndexStop;

		@SerializedName("SortColumn")
		private Integer sortColumn;

		@SerializedName("SortDirection")
		private Integer sortDirection;

		/**
		 * @param offerIndexStart
		 *            the offerIndexStart to set
		 */
		public void setOfferIndexStart(Integer offerIndexStart)
		{
			this.offerIndexStart = offerIndexStart;
		}

		/**
		 * @param offerIndexStop
		 *            the offerIndexStop to set
		 */
		public void setOfferIndexStop(Integer offerIndexStop)
		{
			this.offerIndexStop = offerIndexStop;
		}

		/**
		 * @param sortColumn
		 *            the sortColumn to set
		 */
		public void setSortColumn(Integer sortColumn)
		{
			this.sortColumn = sortColumn;
		}

		/**
		 * @param sortDirection
		 *            the sortDirection to set
		 */
		public void setSortDirection(Integer sortDirection)
		{
			this.sortDirection = sortDirection;
		}

	}
}
