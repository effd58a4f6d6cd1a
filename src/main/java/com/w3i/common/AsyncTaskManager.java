package com.w3i.common;

import android.app.ActivityManager;
import android.content.Context;

import com.w3i.advertiser.AdvertiserSharedData;
import com.w3i.advertiser.NetworkConnectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTaskManager is the manager class for Android AsyncTasks.
 *
 */
public class AsyncTaskManager implements IAsyncTaskManager
{
	private static AsyncTaskManager instance = null;

	private ArrayList<Request> requests = null;
	private BaseAsyncTask task = null;

	/**
	 * Runs from onPostExecute on the main thread and sends requests that were queued while the
	 * batch was running.
	 */
	private OnBaseTaskCompletedListener onTaskCompleted = new OnBaseTaskCompletedListener()
	{
		@Override
		public void taskCompleted(int results)
		{
			try
			{
				if (requests.size() > 0) // if there is additional requests queued execute them
				{
					executeTasks(); // execute the queued requests
				}
			}

			catch (Exception ex)
			{
				Log.e("AsyncTaskManager: Unexpected exception while completing task");
				ex.printStackTrace();
			}

		}
	};


	protected AsyncTaskManager()
	{
		requests = new ArrayList<Request>();
	}


	/**
	 * Creates (or retrieves) the instance of the AsyncTaskManager.
	 *
	 * @return The singleton instance of AsyncTaskManager
	 */
	public static synchronized AsyncTaskManager getInstance()
	{
		if (instance == null)
		{
			instance = new AsyncTaskManager();
		}

		return instance;
	}


	/**
	 * Executes a single request right away on its own AsyncTask,
	 * bypassing the queue. Uses the request's HttpClient if it has one.
	 *
	 */
	@Override
	public void executeImmediate(Request request)
	{
		HTTPServiceManager httpManager = null;

		try
		{
			// When offline, the request is dropped, not queued.
			if (NetworkConnectionManager.getInstance().isConnected()) // if connected to the internet
			{
				if (request.getHttpClient() != null) // if the request has an httpClient configured for it
				{
					httpManager = new HTTPServiceManager(request.getHttpClient());
				}

				else
				{
					httpManager = new HTTPServiceManager();
				}


				this.task = new BaseAsyncTask(httpManager);
				// Its end sets PENDING too, so it also sends what was queued meanwhile.
				this.task.setOnTaskCompletedListener(onTaskCompleted);
				this.task.execute(request);
				// The manager keeps no reference to a running task; the static
				// BaseAsyncTask.status is the only running flag.
				this.task = null;
			}
		}

		catch (Exception ex)
		{
			Log.e("AsyncTaskManager: Unexpected exception while executing immediate task");
			ex.printStackTrace();
		}
	}


	/**
	 * Executes a request on an AsyncTask if there is no internet
	 * connection the request will be queued and executed when the
	 * internet connection returns.
	 *
	 */
	@Override
	public void executeRequest(Request request)
	{
		if (request != null)
		{
			try
			{
				// Every request is queued first and leaves the queue only when executeTasks sends
				// a batch.
				requests.add(request);
				this.executeTasks();
			}

			catch (Exception ex)
			{
				Log.e("AsyncTaskManager: Unexpected exception while executing request");
				ex.printStackTrace();
			}

		}

	}


	/**
	 * Executes any extraneous requests leftover from a connection loss.
	 *
	 */
	@Override
	public void executeTasks()
	{
		try
		{
			// If any condition fails, the queue is left intact for a later call, such as one from
			// onTaskCompleted.
			if (NetworkConnectionManager.getInstance().isConnected() && isApplicationInForeground() && BaseAsyncTask.status == BaseAsyncTask.STATUS.PENDING) // if connected to the internet, the current application is in the foreground and no task is running
			{
				this.task = new BaseAsyncTask(new HTTPServiceManager());

				// The batch works on this copy, so clearing the queue below does not affect it,
				// and each request is sent once.
				Request[] requestArray = new Request[requests.size()];

				for (int i = 0; i < requests.size(); i++)
				{
					requestArray[i] = requests.get(i);
				}

				this.task.setOnTaskCompletedListener(onTaskCompleted);
				// Marked before the batch starts, so a request queued meanwhile waits for this
				// batch's responses to be handled before it is sent.
				BaseAsyncTask.status = BaseAsyncTask.STATUS.RUNNING;
				this.task.execute(requestArray);
				this.task = null;
				requests.clear();
			}
		}

		catch (Exception ex)
		{
			Log.e("AsyncTaskManager: Unexpected exception while executing task");
			ex.printStackTrace();
		}

	}


	/**
	 * Returns true only if a foreground process is named exactly after the package. A null process
	 * list or any exception gives false, which keeps requests queued.
	 */
	protected boolean isApplicationInForeground()
	{
		boolean inForeground = false;

		try
		{
			Context context = AdvertiserSharedData.getContext();
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();

			if (procInfos != null)
			{
				final String packageName = context.getPackageName();

				for (final ActivityManager.RunningAppProcessInfo appProcess : procInfos)
				{
					if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName))
					{
						inForeground = true;
						break;
					}
				}
			}
		}

		catch (Exception ex)
		{
			Log.e("AsyncTaskManager: Unexpected exception while checking if the application is in foreground");
			ex.printStackTrace();
		}

		return inForeground;
	}


	/** Releases the AsyncTaskManager's resources on local object. */
	@Override
	public void release()
	{
		// The next getInstance builds a new manager with an empty queue, and requests still queued
		// here are dropped.
		instance = null;
		requests = null;
	}

}
