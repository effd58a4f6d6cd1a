/*
 * Base type for one HTTP call: subclasses supply the URL, method, type name and body, and build
 * their matching Response. BaseAsyncTask checks shouldExecute, calls generateRequest, sends the
 * request and then calls executeListener with the outcome.
 */
package com.w3i.common;

import org.apache.http.client.HttpClient;

public abstract class Request
{
	public enum HTTP_ACTION
	{
		GET,
		POST,
		/**
		 * HTTPServiceManager dispatches only GET and POST, so a HEAD request gets its invalid-URL
		 * status -12.
		 */
		HEAD
	}

	private String url = null;
	private String request = null;
	private String requestType = null;
	private OnRequestCompletedListener listener = null;
	private HTTP_ACTION httpAction;
	/**
	 * When set, executeImmediate sends through this client, and the task shuts down its connection
	 * manager when it finishes.
	 */
	private HttpClient httpClient = null;


	public Request()
	{

	}


	public Request(String url, String request, String requestType, HTTP_ACTION httpAction)
	{
		this.url = url;
		this.request = request;
		this.requestType = requestType;
		this.setHttpAction(httpAction);
	}


	public void executeListener(boolean isSuccess, Response response)
	{
		if (listener != null) // if the listener exists
		{
			listener.requestCompleted(isSuccess, response);
			// Cleared after firing, so a listener is told at most once and later calls do nothing.
			this.listener = null;
		}
	}


	public abstract void generateRequest();


	public abstract Response generateResponse();


	public HTTP_ACTION getHttpAction()
	{
		return httpAction;
	}


	public HttpClient getHttpClient()
	{
		return httpClient;
	}


	public String getRequest()
	{
		return request;
	}


	public String getRequestType()
	{
		return requestType;
	}


	public String getUrl()
	{
		return url;
	}


	protected void setHttpAction(HTTP_ACTION httpAction)
	{
		this.httpAction = httpAction;
	}


	public void setHttpClient(HttpClient httpClient)
	{
		this.httpClient = httpClient;
	}


	public void setListener(OnRequestCompletedListener listener)
	{
		this.listener = listener;
	}


	protected void setRequest(String request)
	{
		this.request = request;
	}


	protected void setRequestType(String requestType)
	{
		this.requestType = requestType;
	}


	protected void setUrl(String url)
	{
		this.url = url;
	}


	public abstract boolean shouldExecute();

}
