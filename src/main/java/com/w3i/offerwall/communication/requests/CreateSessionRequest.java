/*
 * Builds the POST that opens a session, with its body from PublisherJsonRequestManager.
 * handleCreateSession stores the session returned by the server.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.responses.CreateSessionResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class CreateSessionRequest extends Request {
	
	public CreateSessionRequest() {
		setRequestType("CreateSession");
		setUrl("http://api.rewards.example/PublicServices/MobileTrackingApiRestV1.svc/Session/Get");
		setHttpAction(Request.HTTP_ACTION.POST);
	}

	@Override
	public void generateRequest() {
		// The body is built when the request is generated, not in the constructor, so it reflects
		// the state at send time.
		setRequest(new PublisherJsonRequestManager().getCreateSessionRequest());
	}

	@Override
	public Response generateResponse() {
		return new CreateSessionResponse();
	}


	@Override
	public boolean shouldExecute() {
		// This is the inverse of the guard on the other requests: it runs only while no session
		// exists, so a second session is not opened over a live one.
		return !SessionManager.hasSession();
	}

}
