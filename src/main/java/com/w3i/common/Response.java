/*
 * Holds the outcome of one HTTP call: URL, status text, status code and the body read into a
 * String. HTTPServiceManager fills it, and its negative codes mark calls that never reached the
 * server.
 */
package com.w3i.common;

import java.io.InputStream;
import java.util.Scanner;

public class Response
{
	public enum TYPE
	{
		STRING,
		OTHER
	}

	private String url = null;
	private String response = null;
	private String status = "Unknown";
	/**
	 * Stays 0 until set, which BaseAsyncTask treats as failure.
	 */
	private int statusCode;
	private TYPE responseType = TYPE.STRING;


	public Response()
	{

	}


	public Response(int statusCode, String status, InputStream response)
	{
		this.statusCode = statusCode;
		this.status = status;
		this.setResponse(response);
	}


	private String convertInputStreamToString(InputStream is)
	{
		String result = null;
		if (is != null)
		{
			result = "";

			Scanner scanner = new Scanner(is);
			// Lines are joined without separators, and hasNext ignores trailing whitespace, so
			// lines a and b followed by blank lines yield ab; an empty stream gives an empty
			// string, not null.
			while (scanner.hasNext())
			{
				result += scanner.nextLine();
			}

			scanner.close();
		}

		return result;
	}


	public String getResponse()
	{
		return response;
	}


	protected TYPE getResponseType()
	{
		return responseType;
	}


	public String getStatus()
	{
		return status;
	}


	public int getStatusCode()
	{
		return statusCode;
	}


	public String getUrl()
	{
		return url;
	}


	public void setResponse(InputStream response)
	{
		// With TYPE OTHER the stream is left unread and response keeps its previous value.
		if (this.responseType == TYPE.STRING)
		{
			this.response = convertInputStreamToString(response);
		}
	}


	protected void setResponseType(TYPE type)
	{
		this.responseType = type;
	}


	public void setStatus(String status)
	{
		this.status = status;
	}


	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}


	public void setUrl(String url)
	{
		this.url = url;
	}

}
