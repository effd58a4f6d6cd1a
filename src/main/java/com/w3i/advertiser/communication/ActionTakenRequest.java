/*
 * Describes one POST to the ActionTaken endpoint. BaseAsyncTask calls generateRequest just before
 * sending, which builds the JSON body from the device data of the shared context, and
 * generateResponse supplies the ActionTakenResponse that receives the reply.
 */
package com.w3i.advertiser.communication;

import com.w3i.advertiser.AdvertiserJsonRequestManager;
import com.w3i.advertiser.AdvertiserSharedData;
import com.w3i.advertiser.Device;
import com.w3i.advertiser.DeviceManager;
import com.w3i.common.Request;
import com.w3i.common.Response;

/**
 * Posts one ActionTaken report. shouldExecute stays false until setActionId is called.
 */
public class ActionTakenRequest extends Request
{
	private int actionId;
	private boolean shouldExecute = false;


	public ActionTakenRequest()
	{
		setUrl("https://api.w3i.com/PublicServices/MobileTrackingApiRestV1.svc/ActionTaken/Put");
		setHttpAction(HTTP_ACTION.POST);
		setRequestType("ActionTaken");
	}


	@Override
	public void generateRequest()
	{
		Device device = DeviceManager.getDeviceInstance(AdvertiserSharedData.getContext());
		AdvertiserJsonRequestManager manager = new AdvertiserJsonRequestManager(device);

		super.setRequest(manager.getActionTakenRequestBody(actionId));
	}


	@Override
	public Response generateResponse()
	{
		return new ActionTakenResponse();
	}


	public void setActionId(int actionId)
	{
		this.actionId = actionId;
		// Without this, BaseAsyncTask skips the request and reports failure with a null response,
		// so the default id 0 is never posted.
		shouldExecute = true;
	}


	@Override
	public boolean shouldExecute()
	{
		return shouldExecute;
	}

}
