/*
 * Holds the AppWasRunV2 reply body and parses it with Gson on demand into AppWasRunV2ResponseData.
 */
package com.w3i.advertiser.communication;

import com.google.gson.Gson;
import com.w3i.advertiser.AppWasRunV2ResponseData;
import com.w3i.common.Log;
import com.w3i.common.Response;

public class AppWasRunV2Response extends Response
{


	public AppWasRunV2Response()
	{
		super();
	}




	/**
	 * Parses again on every call and gives null if the body cannot be parsed.
	 */
	public AppWasRunV2ResponseData getResponseObject()
	{
		AppWasRunV2ResponseData data = null;

		try
		{
			Gson gson = new Gson();
			data = gson.fromJson(getResponse(), AppWasRunV2ResponseData.class);
		}

		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.d("Cannot parse AppWasRunV2 json response");
		}

		return data;
	}



}
