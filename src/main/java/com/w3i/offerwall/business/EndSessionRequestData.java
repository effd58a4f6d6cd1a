/*
 * Request body naming the session to end.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

public class EndSessionRequestData
{
	/**
	 * Boxed, so it stays null, and Gson leaves it out, until setSessionID runs.
	 */
	@SerializedName("SessionId")
	private Long sessionId;

	public void setSessionID(long sessionId)
	{
		this.sessionId = sessionId;
	}
}
