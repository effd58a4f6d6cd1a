/*
 * Describes one POST to the AppWasRunV2 endpoint whose JSON body for appId is built only when
 * BaseAsyncTask calls generateRequest before sending, and whose reply is held by an
 * AppWasRunV2Response.
 */
package com.w3i.advertiser.communication;

import com.w3i.advertiser.AdvertiserJsonRequestManager;
import com.w3i.advertiser.AdvertiserSharedData;
import com.w3i.advertiser.Device;
import com.w3i.advertiser.DeviceManager;
import com.w3i.common.Request;
import com.w3i.common.Response;

public class AppWasRunV2Request extends Request
{
	private int appId;
	private boolean shouldExecute = false;


	public AppWasRunV2Request()
	{
		setUrl("https://api.w3i.com/PublicServices/MobileTrackingApiRestV1.svc/AppWasRunV2/Put");
		setHttpAction(HTTP_ACTION.POST);
		setRequestType("AppWasRunV2");
	}


	@Override
	public void generateRequest()
	{
		Device device = DeviceManager.getDeviceInstance(AdvertiserSharedData.getContext());
		AdvertiserJsonRequestManager manager = new AdvertiserJsonRequestManager(device);

		setRequest(manager.getAppWasRunV2RequestBody(appId));
	}


	@Override
	public Response generateResponse()
	{
		return new AppWasRunV2Response();
	}


	public void setAppId(int appId)
	{
		this.appId = appId;
		// Arms the request: until then shouldExecute is false, and BaseAsyncTask reports failure
		// without contacting the server.
		shouldExecute = true;
	}


	@Override
	public boolean shouldExecute()
	{
		return shouldExecute;
	}

}
