/*
 * Builds the POST that redeems a device balance. The balance data from an earlier balance fetch
 * must be given through setDeviceBalance before the request is generated.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.communication.responses.RedeemCurrencyResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class RedeemCurrencyRequest extends Request {
	
	private GetDeviceBalanceResponseData balance = null;
	/**
	 * Cleared only in generateRequest, when no balance was given. Once cleared, it stays false.
	 */
	private boolean shouldExecute = true;
	
	public RedeemCurrencyRequest() {
		super();
		setRequestType("RedeemCurrencyRequest");
		setHttpAction(Request.HTTP_ACTION.POST);
		setUrl("http://api.rewards.example/PublicServices/AfppApiRestV1.svc/Device/Balance/Redeem/Put");
	}

	@Override
	public void generateRequest() {
		// Without a balance there is nothing to redeem, so no body is built and the request
		// disables itself.
		if (balance == null){
			shouldExecute = false;
		} else {
			setRequest(new PublisherJsonRequestManager().getRedeemCurrencyRequest(balance));
		}
	}

	@Override
	public Response generateResponse() {
		return new RedeemCurrencyResponse();
	}

	@Override
	public boolean shouldExecute() {
		// Requires a session as well as a balance that was present when the request was generated.
		return SessionManager.hasSession() ? shouldExecute : false;
	}
	
	public void setDeviceBalance(GetDeviceBalanceResponseData balance){
		this.balance = balance;
	}

}
