/*
 * Declares the HTTP side: turn one Request into a Response, and release.
 */
package com.w3i.common;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public interface IHTTPServiceManager
{
	public Response execute(Request req) throws ClientProtocolException, IOException;

	public void release();
}
