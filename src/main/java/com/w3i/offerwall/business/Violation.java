/*
 * Gson target for one reported violation: the entity it concerns and its message, both null when
 * the reply omits them.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

public class Violation
{
	@SerializedName("Entity")
	private String entity = null;

	@SerializedName("Message")
	private String message = null;

	public String getEntity()
	{
		return entity;
	}

	public String getMessage()
	{
		return message;
	}
}
