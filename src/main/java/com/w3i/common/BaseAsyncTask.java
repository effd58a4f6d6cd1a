/*
 * Sends a batch of Requests in order on an AsyncTask background thread and reports each outcome to
 * that request's own listener. For each request, doInBackground generates the body, runs it
 * through the IHTTPServiceManager and publishes a PostProgressHolder, which onProgressUpdate hands
 * to Request.executeListener on the main thread. When the batch ends, onPostExecute resets the
 * shared static status to PENDING, releases the service manager and passes the success count to
 * the completion listener, so AsyncTaskManager can send what was queued meanwhile.
 */
package com.w3i.common;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class BaseAsyncTask extends AsyncTask<Request, BaseAsyncTask.PostProgressHolder, Integer>
{
	public enum STATUS
	{

		PENDING,
		RUNNING
	}


	/**
	 * Carries one request's outcome from the background thread to onProgressUpdate; success stays
	 * false unless the HTTP code was 2xx or 3xx.
	 */
	class PostProgressHolder
	{
		Request request = null;
		Response response = null;
		boolean success = false;
	}


	private IHTTPServiceManager restServiceManager = null;
	private OnBaseTaskCompletedListener listener = null;
	/**
	 * Static, so it is shared by all tasks. AsyncTaskManager starts a batch only while this is
	 * PENDING, and marks it RUNNING as it starts one.
	 */
	public static STATUS status = STATUS.PENDING;


	public BaseAsyncTask(IHTTPServiceManager restServiceManager)
	{
		this.restServiceManager = restServiceManager;
	}


	@Override
	protected Integer doInBackground(Request... requests)
	{
		int success = 0;
		// Set here as well, so a task started by executeImmediate, which does not mark the status
		// itself, also holds back new batches while it runs.
		BaseAsyncTask.status = STATUS.RUNNING;
		Response response = null;
		Request request = null;

		try
		{
			if (requests == null)
			{
				return 0;
			}

			for (int i = 0; i < requests.length; i++)
			{
				request = requests[i];

				try
				{
					// An unarmed request is skipped, and its listener runs here on the background
					// thread rather than through onProgressUpdate.
					if (!request.shouldExecute())
					{
						request.executeListener(false, null);
						continue;
					}

					request.generateRequest();
					Log.d(request.getRequestType() + " request URL -> " + request.getUrl());
					Log.d(request.getRequestType() + " request body -> " + request.getRequest());

					response = restServiceManager.execute(request);
					Log.d(request.getRequestType() + " response body -> " + response.getResponse());

					PostProgressHolder postProgressHolder = new PostProgressHolder();
					postProgressHolder.request = request;
					postProgressHolder.response = response;

					int statusCode = response.getStatusCode();
					Log.d(request.getRequestType() + " request status -> " + response.getStatus());

					// 2xx and 3xx count as success; 404, or the manager's own negative codes such
					// as -2 for a null body, do not.
					if (statusCode >= 200 && statusCode < 400)
					{
						success++;
						postProgressHolder.success = true;
					}

					else
					{
						postProgressHolder.success = false;
					}

					this.publishProgress(postProgressHolder);
				}

				catch (ClientProtocolException cex)
				{
					Log.d("BaseAsyncTask.doInBackground: " + request.getRequestType() + " request failed. ClientProtocolException.");
					cex.printStackTrace();
					PostProgressHolder postProgressHolder = new PostProgressHolder();
					postProgressHolder.request = request;
					postProgressHolder.success = false;
					postProgressHolder.response = null;
					this.publishProgress(postProgressHolder);
				}

				catch (IOException iex)
				{
					Log.d("BaseAsyncTask.doInBackground: " + request.getRequestType() + " request failed. IOException.");
					iex.printStackTrace();
					PostProgressHolder postProgressHolder = new PostProgressHolder();
					postProgressHolder.request = request;
					postProgressHolder.success = false;
					postProgressHolder.response = null;
					this.publishProgress(postProgressHolder);
				}

				catch (RuntimeException rex)
				{
					Log.d("BaseAsyncTask.doInBackground: " + request.getRequestType() + " request failed. " + rex);
					rex.printStackTrace();
					// Unlike the other failures, response and success keep their defaults, null
					// and false.
					PostProgressHolder postProgressHolder = new PostProgressHolder();
					postProgressHolder.request = request;
					this.publishProgress(postProgressHolder);
				}
			}
		}

		catch (Exception ex)
		{
			Log.d("BaseAsyncTask: Unexpected exception caught in doInBackground()");
			ex.printStackTrace();
		}

		return success;
	}


	@Override
	protected void onPostExecute(Integer result)
	{
		// Outside the try, so a failure in release or in the listener cannot leave later batches
		// blocked.
		BaseAsyncTask.status = STATUS.PENDING;

		try
		{
			Log.d("BaseAsyncTask.onPostExecute(): " + result + " tasks executed succesfuly.");
			restServiceManager.release();
			this.restServiceManager = null;

			if (listener != null) // if the listener exists
			{
				// AsyncTaskManager's listener reacts by sending any requests queued while this
				// batch ran.
				listener.taskCompleted(result);
				this.listener = null;
			}
		}

		catch (Exception ex)
		{
			Log.d("BaseAsyncTask: Unexpected exception caught in onPostExecute()");
			ex.printStackTrace();
		}
	}


	@Override
	protected void onProgressUpdate(PostProgressHolder... progressHolders)
	{
		try
		{
			if (progressHolders.length > 0)
			{
				// Each publishProgress call passes one holder, so only the first is read.
				PostProgressHolder postProgressHolder = progressHolders[0];
				postProgressHolder.request.executeListener(postProgressHolder.success, postProgressHolder.response);
			}
		}

		catch (Exception ex)
		{
			Log.d("BaseAsyncTask: Unexpected exception caught in onProgressUpdate()");
			ex.printStackTrace();
		}
	}


	public void setOnTaskCompletedListener(OnBaseTaskCompletedListener listener)
	{
		this.listener = listener;
	}

}
