/*
 * A request type that never runs: shouldExecute is always false, so the null returned by
 * generateResponse is never used.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;

/**
 * Request that never executes.
 */
public class AppWasRunV2Request extends Request {

	@Override
	public void generateRequest() {
	}

	@Override
	public Response generateResponse() {
		return null;
	}

	@Override
	public boolean shouldExecute() {
		return false;
	}

}
