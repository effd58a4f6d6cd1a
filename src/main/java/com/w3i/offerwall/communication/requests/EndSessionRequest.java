/*
 * Builds the POST that ends the current session, with its body from PublisherJsonRequestManager.
 * It runs only while a session exists, and handleEndSession then records the ended id and end time
 * and clears the session.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.responses.EndSessionResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class EndSessionRequest extends Request {

	public EndSessionRequest() {
		setRequestType("EndSession");
		setUrl("http://api.rewards.example/PublicServices/MobileTrackingApiRestV1.svc/Session/End/Put");
		setHttpAction(Request.HTTP_ACTION.POST);
	}

	@Override
	public void generateRequest() {
		setRequest(new PublisherJsonRequestManager().getEndSessionRequest());
	}

	@Override
	public Response generateResponse() {
		return new EndSessionResponse();
	}


	@Override
	public boolean shouldExecute() {
		// Without a session there is nothing to end, so the request is skipped.
		return SessionManager.hasSession();
	}

}
