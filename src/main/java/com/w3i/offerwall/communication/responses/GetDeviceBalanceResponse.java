/*
 * Response for the device balance call, adding nothing to Response.
 */
package com.w3i.offerwall.communication.responses;

import com.w3i.common.Response;

public class GetDeviceBalanceResponse extends Response {

	public GetDeviceBalanceResponse() {
		super();
	}

}
