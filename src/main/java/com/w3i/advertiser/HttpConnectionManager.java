/*
 * Sends a request body to a URL through OfferwallConnectionManager.
 */
package com.w3i.advertiser;

import com.w3i.offerwall.manager.OfferwallConnectionManager;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Posts a JSON request body for the task classes. The connection work is
 * OfferwallConnectionManager's: the reply body on status 200, otherwise null.
 */
public class HttpConnectionManager
{
	public String executeServerRequest(String url, String body) throws ClientProtocolException, IOException
	{
		// Uses the shared context, so AdvertiserSharedData.setContext must have run before any
		// request.
		return OfferwallConnectionManager.getServerResponse(AdvertiserSharedData.getContext(), url, body);
	}
}
