/*
 * Builds the POST that asks for the device's available balance, with the body from a static
 * builder. handleGetDeviceBalance passes the parsed balance straight on to a redeem request.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.responses.GetDeviceBalanceResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class GetDeviceBalanceRequest extends Request {
	
	public GetDeviceBalanceRequest() {
		super();
		setRequestType("GetDeviceBalance");
		setHttpAction(Request.HTTP_ACTION.POST);
		setUrl("http://api.rewards.example/PublicServices/AfppApiRestV1.svc/Device/Balance/Available/Get");
	}

	@Override
	public void generateRequest() {
		// The body is built at generation time, so it uses the session data current when the
		// request is sent.
		setRequest(PublisherJsonRequestManager.getAvailableDeviceBalanceRequest());
	}

	@Override
	public Response generateResponse() {
		return new GetDeviceBalanceResponse();
	}

	@Override
	public boolean shouldExecute() {
		// Runs only with a session. Without one, the chain of balance fetch, redeem and listener
		// callback started by an action-taken response stops here.
		return SessionManager.hasSession();
	}

}
