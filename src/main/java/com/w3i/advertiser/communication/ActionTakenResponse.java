/*
 * Response type for an ActionTaken report; adds nothing to Response.
 */
package com.w3i.advertiser.communication;

import com.w3i.common.Response;

public class ActionTakenResponse extends Response
{
	public ActionTakenResponse()
	{
		super();
	}
}
