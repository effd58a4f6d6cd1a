/*
 * Holds one session id, read from and written to JSON under "SessionId".
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * The session object sent with requests and read from the CreateSession response.
 */
public class Session
{
	/**
	 * A primitive long, so a reply without the key leaves 0 and the id is always written out.
	 */
	@SerializedName("SessionId")
	private long sessionId;

	public long getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(long sessionId)
	{
		this.sessionId = sessionId;
	}
}
