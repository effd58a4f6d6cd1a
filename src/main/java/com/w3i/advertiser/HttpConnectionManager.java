package com.w3i.advertiser;

import java.io.IOException;

import com.w3i.offerwall.manager.OfferwallConnectionManager;

/**
 * Posts a JSON body for the older task classes: the body of the reply on status 200, else null.
 */
public class HttpConnectionManager {

	public String executeServerRequest(String url, String jsonBody) throws IOException {
		return OfferwallConnectionManager.getServerResponse(AdvertiserSharedData.getContext(), url, jsonBody);
	}
}
