package com.w3i.common;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Wraps one HttpClient. After release the client is gone, so an instance serves one task.
 */
public class HTTPServiceManager implements IHTTPServiceManager
{
	private HttpClient client = null;


	public HTTPServiceManager()
	{
		this.client = new DefaultHttpClient(); // create an HttpClient instance
	}


	public HTTPServiceManager(HttpClient client)
	{
		this.client = client;
	}


	/** Process an HTTP GET request*/
	private Response httpGet(Request req) throws ClientProtocolException, IOException
	{
		Response response = req.generateResponse();
		response.setUrl(req.getUrl());

		HttpGet get = new HttpGet(req.getUrl()); // create a GET request
		get.addHeader("Accept", "application/json"); // content should be in json format
		get.addHeader("Content-Type", "application/json"); // content should be in json format

		HttpResponse httpResponse = client.execute(get); // execute the GET request
		HttpEntity httpEntity = httpResponse.getEntity();

		// The whole body is read into a string before consumeContent releases the connection. The
		// status text is "Success." for any HTTP code, so callers decide by the code. A reply
		// without a body, such as 204, has no entity and gives a null response.
		response.setResponse(httpEntity == null ? null : httpEntity.getContent());
		response.setStatus("Success.");
		response.setStatusCode(httpResponse.getStatusLine().getStatusCode());

		if (httpEntity != null)
		{
			httpEntity.consumeContent();
		}

		return response;
	}


	/** Process an HTTP POST request*/
	private Response httpPost(Request req) throws ClientProtocolException, IOException
	{
		Response response = req.generateResponse();
		response.setUrl(req.getUrl());

		// Local error codes are negative so they never overlap HTTP codes: -2 means a null body,
		// -1 means encoding failed.
		if (req.getRequest() == null)
		{
			Log.d("RESTServiceManager.httpPost(): " + req.getRequestType() + " is null");
			response.setStatusCode(-2);
			response.setStatus("Request body is null.");
			response.setResponse(null);
		}

		else
		{
			HttpPost post = new HttpPost(req.getUrl()); // create a POST request
			post.addHeader("Accept", "application/json"); // content should be in json format
			post.addHeader("Content-Type", "application/json"); // content should be in json format


			try
			{
				StringEntity entity = new StringEntity(req.getRequest(), "UTF-8"); // create the post body
				post.setEntity(entity);
			}

			catch (UnsupportedCharsetException uex) // httpclient 4.5 reports an unknown charset this way
			{
				Log.d("RESTServiceManager.httpPost(): UnsupportedEncodingException -> failed to request entity");
				uex.printStackTrace();
				response.setStatusCode(-1);
				response.setStatus("Error converting the request body to UTF-8.");
				response.setResponse(null);
				return response;
			}


			HttpResponse httpResponse = client.execute(post); // execute the POST request
			HttpEntity httpEntity = httpResponse.getEntity();

			response.setResponse(httpEntity == null ? null : httpEntity.getContent());
			response.setStatus("Success.");
			response.setStatusCode(httpResponse.getStatusLine().getStatusCode());

			if (httpEntity != null)
			{
				httpEntity.consumeContent();
			}
		}

		return response;
	}


	/** Execute a service call*/
	@Override
	public Response execute(Request req) throws ClientProtocolException, IOException
	{
		Response response = null;

		// -10 means a null request and -11 a null URL. Neither case touches the network.
		if (req == null)
		{
			response = new Response(-10, "Request is null.", null);
		}

		else
		{
			// This Response is only returned on error paths, because httpPost and httpGet build
			// their own.
			response = req.generateResponse();
			response.setUrl(req.getUrl());

			if (req.getUrl() == null)
			{
				response.setStatusCode(-11);
				response.setStatus("Request URL is null.");
			}

			else
			{
				if (req.getUrl().startsWith("http://") || req.getUrl().startsWith("https://"))
				{
					switch (req.getHttpAction())
					{
						case POST:
							return httpPost(req);

						case GET:
							return httpGet(req);

						default:
							break;

					}
				}

				// non-HTTP URLs and unsupported actions end up here
				response.setStatusCode(-12);
				response.setStatus("Request URL is invalid.");
			}
		}

		return response;
	}


	/** Release local object */
	@Override
	public void release()
	{
		if (client != null)
		{
			// Shutting down the connection manager closes its connections, and the client cannot
			// be used again.
			client.getConnectionManager().shutdown(); // shutdown the connection with the client
			client = null;
		}

	}

}
