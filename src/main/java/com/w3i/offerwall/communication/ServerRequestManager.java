package com.w3i.offerwall.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.w3i.common.AsyncTaskManager;
import com.w3i.common.Log;
import com.w3i.common.OnRequestCompletedListener;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.common.Response;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.communication.requests.ActionTakenRequest;
import com.w3i.offerwall.communication.requests.CreateSessionRequest;
import com.w3i.offerwall.communication.requests.EndSessionRequest;
import com.w3i.offerwall.communication.requests.GetDeviceBalanceRequest;
import com.w3i.offerwall.communication.requests.GetFeaturedOfferRequest;
import com.w3i.offerwall.communication.requests.GetHistoryRequest;
import com.w3i.offerwall.communication.requests.GetQualifiedOffersRequest;
import com.w3i.offerwall.communication.requests.RedeemCurrencyRequest;
import com.w3i.offerwall.communication.requests.SaveOfferClickRequest;
import com.w3i.offerwall.interfaces.IServerRequestManager;
import com.w3i.offerwall.interfaces.IServerResponseHandler;
import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.OfferDownloadParams;
import com.w3i.offerwall.manager.OfferManager;

/**
 * Sends requests to the server through the AsyncTaskManager.
 * 
 * Each request gets an anonymous listener which first passes a successful response
 * to the server response handler, and then notifies the caller's listener, if any.
 */
public class ServerRequestManager implements IServerRequestManager {
	/** Message sent to this handler to blindly end the current session */
	private static final int MSG_END_SESSION = 1000; 
	
	/**
	 * Milliseconds between endSession() and the actual EndSession request; a createSession() in
	 * this window removes the queued message, so the session stays open.
	 */
	private static final long endSessionDelay = 2000;
	
	/** Singleton instance variable */
	private static ServerRequestManager instance = null;
	
	/** 
	 * Listener to notify once the end session request has been completed.
	 * This is a single instance.
	 */
	private OnTaskCompletedListener endSessionListener = null;
	
	/** Async Task Manager that automatically manages the execution of all queued requests */
	private AsyncTaskManager asyncTaskManager = null;
	
	/** Implements all application logic driven by responses from the server */
	private IServerResponseHandler responseHandler = null;

	/** Status on disposal. Determines whether we can release all of our assets. */
	private boolean released = false;
	
	/** Singleton private constructor */
	private ServerRequestManager()
	{
		// Only handler and release() read this field; the request methods fetch
		// AsyncTaskManager.getInstance() on every call.
		asyncTaskManager = AsyncTaskManager.getInstance();
		responseHandler = new ServerResponseHandler();
	}
	
	/**
	 * Call this function to get a handle to the Singleton instance of this manager. If this instance 
	 * has not been created yet, it will be created for you automatically.
	 */
	public static synchronized ServerRequestManager getInstance()
	{
		// Building the manager creates handler, which binds to the calling thread's Looper; the
		// first call after creation or release must come from a thread that has one, such as the
		// main thread, or the Handler constructor throws.
		if (instance == null) {
			instance = new ServerRequestManager();
		} 
		return instance;
	}
	
	/**
	 * Call this function to execute an ActionTaken request to the server.
	 * 
	 * @param url - URL of the request.
	 * @param context - Application context.
	 */
	@Override
	public void actionTaken(String url, final Context context)
	{
		actionTaken(url, context, null);
	}
	
	/**
	 * Call this function to execute an ActionTaken request to the server.
	 * 
	 * @param url - URL of the request.
	 * @param context - Application context.
	 * @param listener - Listener to notify once the request has been completed.
	 */
	@Override
	public void actionTaken(String url, final Context context, final OnTaskCompletedListener listener)
	{
		try
		{
			// No createSession is queued here, unlike the balance, offer, history and click
			// requests.
			ActionTakenRequest request = new ActionTakenRequest();
			request.setUrl(url);
			request.setListener(new OnRequestCompletedListener() {
				@Override
				public void requestCompleted(boolean requestSucceeded, Response response)
				{
					try
					{
						// The response handler runs before the caller's listener, so its effects
						// are in place when the caller is told; if it throws, the caller's
						// listener is skipped and the exception is only logged.
						if (requestSucceeded)
							responseHandler.handleActionTaken(response, context);					
						// The caller's listener runs whether or not the request succeeded; it gets
						// the raw response text, or null when there is no response.
						if (listener != null)
							listener.onTaskCompleted(response == null ? null : response.getResponse());
					}
					catch (Exception e)
					{
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing ActionTaken request.");
						e.printStackTrace();
					}
				}
			});
			
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing ActionTaken request.");
			e.printStackTrace();	
		}
	}
	
	/**
	 * Call this function to execute a CreateSession request to the server.
	 */
	@Override
	public void createSession()
	{
		// Passes no listener; the response handler still runs on success.
		createSession(null);
	}
	
	/**
	 * Call this function to execute a CreateSession request to the server.
	 * 
	 * @param listener - Listener to notify once the request has been completed.
	 */
	@Override
	public void createSession(final OnTaskCompletedListener listener)
	{
		try
		{
			// Make sure we block any pending EndSession messages, so that a queued end session
			// doesn't override the newly-created session
			handler.removeMessages(MSG_END_SESSION);
			
			CreateSessionRequest request = new CreateSessionRequest();
			request.setListener(new OnRequestCompletedListener() {
				@Override
				public void requestCompleted(boolean requestSucceeded, Response response)
				{
					try
					{
						if (requestSucceeded)
							responseHandler.handleCreateSession(response);					
						if (listener != null)
							listener.onTaskCompleted(response == null ? null : response.getResponse());
					}
					catch (Exception e)
					{
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing CreateSession request.");
						e.printStackTrace();
					}
				}
			});
			
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing CreateSession request.");
			e.printStackTrace();
		}
	}

	/**
	 * Call this function to end the current user session. Note that this request is non-blocking,
	 * and it is only sent after a short delay. A call to createSession() within that delay
	 * cancels the pending end session request.
	 */
	@Override
	public void endSession()
	{
		endSession(null);
	}
	
	/**
	 * Call this function to end the current user session. Note that this request is non-blocking,
	 * and it is only sent after a short delay. A call to createSession() within that delay
	 * cancels the pending end session request.
	 * 
	 * @param endSessionListener - Listener to notify once the request has been completed.
	 */
	@Override
	public void endSession(OnTaskCompletedListener endSessionListener)
	{
		try
		{
			// Only one listener is kept: a call made while an earlier end session is still pending
			// replaces that caller's listener.
			this.endSessionListener = endSessionListener;
			// Each call queues another message without removing earlier ones, so two calls within
			// the delay send two EndSession requests. The message is delivered on handler's Looper
			// thread after endSessionDelay.
			handler.sendEmptyMessageDelayed(MSG_END_SESSION, endSessionDelay);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing EndSession request.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Call this function to immediately process all pending requests.
	 */
	@Override
	public void executePendingRequests()
	{
		AsyncTaskManager.getInstance().executeTasks();
	}
	
	/**
	 * Call this function to get the device balance from the server.
	 * 
	 * @param context - Application context.
	 * @param currencyListener - Listener to notify about the device balance.
	 */
	@Override
	public void getDeviceBalance(final Context context, final W3iListener currencyListener)
	{
		getDeviceBalance(context, currencyListener, null);
	}
	
	/**
	 * Call this function to get the device balance from the server.
	 * 
	 * @param context - Application context.
	 * @param currencyListener - Listener to notify about the device balance.
	 * @param listener - Listener to notify once the request has been completed.
	 */
	@Override
	public void getDeviceBalance(final Context context, final W3iListener currencyListener, final OnTaskCompletedListener listener)
	{
		try
		{
			GetDeviceBalanceRequest request = new GetDeviceBalanceRequest();
			request.setListener(new OnRequestCompletedListener() {
				@Override
				public void requestCompleted(boolean requestSucceeded, Response response)
				{
					try
					{
						if (requestSucceeded)
							responseHandler.handleGetDeviceBalance(response, context, currencyListener);					
						if (listener != null)
							listener.onTaskCompleted(response == null ? null : response.getResponse());
					}
					catch (Exception e)
					{
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetDeviceBalance request.");
						e.printStackTrace();
					}
				}
			});
			
			// Queues a CreateSession ahead of this request and removes any pending end session, so
			// an endSession() shortly before a balance request does not close the session.
			createSession();
			
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetDeviceBalance request.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Call this function to get the featured offer info from the server.
	 * 
	 * @param context - Application context.
	 */
	@Override
	public void getFeaturedOffer(final Context context)
	{
		getFeaturedOffer(context, null);
	}
	
	/**
	 * Call this function to get the featured offer info from the server.
	 * 
	 * @param context - Application context.
	 * @param listener - Listener to notify once the request has been completed.
	 */
	@Override
	public void getFeaturedOffer(final Context context, final OnTaskCompletedListener listener)
	{
		try
		{
			GetFeaturedOfferRequest request = new GetFeaturedOfferRequest();
			request.setListener(new OnRequestCompletedListener() {
				@Override
				public void requestCompleted(boolean requestSucceeded, Response response)
				{
					try
					{
						if (requestSucceeded)
							responseHandler.handleGetFeaturedOffer(response, context);					
						if (listener != null)
							listener.onTaskCompleted(response == null ? null : response.getResponse());
					}
					catch (Exception e)
					{
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetFeaturedOffer request.");
						e.printStackTrace();
					}
				}
			});
			
			createSession();
			
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetFeaturedOffer request.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Call this function to get the history from the server.
	 * 
	 * @param context - Application context.
	 * @param listener - Listener to notify once the request has been completed.
	 */
	@Override
	public void getHistory(final Context context, final OnTaskCompletedListener listener)
	{
		try
		{
			GetHistoryRequest request = new GetHistoryRequest();
			// Download params are read from HistoryManager when the request is built, not when it
			// runs.
			request.setParams(HistoryManager.getInstance().getDownloadParams());
			request.setListener(new OnRequestCompletedListener() {
				@Override
				public void requestCompleted(boolean requestSucceeded, Response response)
				{
					try
					{
						if (requestSucceeded)
							responseHandler.handleGetHistory(response);					
						if (listener != null)
							listener.onTaskCompleted(response == null ? null : response.getResponse());
					}
					catch (Exception e)
					{
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetHistory request.");
						e.printStackTrace();
					}
				}
			});
			
			createSession();
			
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetHistory request.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Call this function to download the offers from the server.
	 * 
	 * @param context - Application context.
	 * @param params - Params to pass to the server.
	 * @param listener - Listener to notify once the request has been completed.
	 */
	@Override
	public void getQualifiedOffers(final Context context, OfferDownloadParams params, final ProcessCompleteListener listener)
	{
		try
		{
			GetQualifiedOffersRequest request = new GetQualifiedOffersRequest();
			request.setDownloadParams(params);
			
			request.setListener(new OnRequestCompletedListener() {
				@Override
				public void requestCompleted(boolean requestSucceeded, Response result)
				{
					try
					{
						// This listener is used without a null check; a null one ends in the catch
						// below. An exception from the response handler skips both onSuccess and
						// onFailure.
						if (requestSucceeded){
							responseHandler.handleGetQualifiedOffers(result, context);
							listener.onSuccess();
						} else {
							listener.onFailure();
						}
						
					}
					catch (Exception e)
					{
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetQualifiedOffers request.");
						e.printStackTrace();
					}
				}
			});
			
			// Session first, then this request, as in getDeviceBalance.
			createSession();
			
			AsyncTaskManager.getInstance().executeRequest(request);	
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetQualifiedOffers request.");
			e.printStackTrace();
		}
	}

	/**
	 * Call this function to redeem all currency points from the server.
	 * 
	 * @param deviceBalance - GetDeviceBalanceResponseData object that contains the data about redeemable currencies.
	 * @param currencyListener - Listener to notify once the device currency has been updated.
	 * @param context - Application context.
	 */
	@Override
	public void redeemCurrency(final GetDeviceBalanceResponseData deviceBalance, final W3iListener currencyListener, final Context context)
	{
		redeemCurrency(deviceBalance, currencyListener, context, null);
	}
	
	/**
	 * Call this function to redeem all currency points from the server.
	 * 
	 * @param deviceBalance - GetDeviceBalanceResponseData object that contains the data about redeemable currencies.
	 * @param currencyListener - Listener to notify once the device currency has been updated.
	 * @param context - Application context.
	 * @param listener - Listener to notify once the request has been completed.
	 */
	@Override
	public void redeemCurrency(final GetDeviceBalanceResponseData deviceBalance, final W3iListener currencyListener, final Context context, final OnTaskCompletedListener listener)
	{
		try
		{
			// No createSession is queued here either.
			RedeemCurrencyRequest request = new RedeemCurrencyRequest();
			request.setDeviceBalance(deviceBalance);
			request.setListener(new OnRequestCompletedListener() {
				@Override
				public void requestCompleted(boolean requestSucceeded, Response response)
				{
					try
					{
						if (requestSucceeded)
							responseHandler.handleRedeemCurrency(response, context, currencyListener, deviceBalance);					
						if (listener != null)
							listener.onTaskCompleted(response == null ? null : response.getResponse());
					}
					catch (Exception e)
					{
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing RedeemCurrency request.");
						e.printStackTrace();
					}
				}
			});
			
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing RedeemCurrency request.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Call this function to release this manager. If an end session request is still pending, 
	 * the async task manager is released once that request has been sent (if a new manager has
	 * been made by then, the request is dropped and the new manager keeps the session and the
	 * async task manager); otherwise it is 
	 * released immediately. The singleton reference is nullified as well.
	 */
	@Override
	public void release()
	{
		try
		{
			// Set before the check so that a pending MSG_END_SESSION, when it fires, releases the
			// async task manager right after sending.
			released = true;
			
			// Without a pending end session request we can release right away
			if (!handler.hasMessages(MSG_END_SESSION)) 
			{				
				asyncTaskManager.release();
				asyncTaskManager = null;
			}
			
			// The next getInstance() builds a fresh manager with a new handler and response
			// handler, while this one may still hold a pending end session.
			instance = null;
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while releasing the manager.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Call this function to register an offer click with the server.
	 * 
	 * @param context - Application context.
	 * @param offer - The offer that was clicked.
	 */
	@Override
	public void saveOfferClick(final Context context, OfferBasic offer)
	{
		saveOfferClick(context, offer, null);
	}
	
	/**
	 * Call this function to register an offer click with the server.
	 * 
	 * @param context - Application context.
	 * @param offer - The offer that was clicked.
	 * @param listener - Listener to notify once the request has been completed.
	 */
	@Override
	public void saveOfferClick(final Context context, OfferBasic offer, final OnTaskCompletedListener listener)
	{	
		try
		{
			// The request body names the selected offer, so the clicked offer becomes the selected one.
			OfferManager.getInstance().setSelectedOffer(offer);
			SaveOfferClickRequest request = new SaveOfferClickRequest();
			request.setListener(new OnRequestCompletedListener() {
				@Override
				public void requestCompleted(boolean requestSucceeded, Response response)
				{
					try
					{
						if (requestSucceeded)
							responseHandler.handleSaveOfferClick(context, response);					
						if (listener != null)
							listener.onTaskCompleted(response == null ? null : response.getResponse());
					}
					catch (Exception e)
					{
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing SaveOfferClick request.");
						e.printStackTrace();
					}
				}
			});
			
			createSession();
			
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing SaveOfferClick request.");
			e.printStackTrace();
		}
	}
	
	/** Handler that sends the delayed end session requests */
	private Handler handler = new Handler()
	{
		// Runs on the Looper thread handler was bound to; only MSG_END_SESSION is handled, other
		// codes are ignored.
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				switch (msg.what)
				{
					case MSG_END_SESSION:
						// A manager made after release() holds the session now and ends it itself.
						if (released && instance != null)
							break;
						EndSessionRequest request = new EndSessionRequest();
						
						request.setListener( new OnRequestCompletedListener() {
							@Override
							public void requestCompleted(boolean requestSucceeded, Response result)
							{
								try
								{
									if (requestSucceeded)
										responseHandler.handleEndSession(result);					
									// The field is read when the request completes, so it is the
									// listener from the most recent endSession() call; it is then
									// cleared so it fires once.
									if (endSessionListener != null)
									{
										endSessionListener.onTaskCompleted(result == null ? null : result.getResponse());
										endSessionListener = null; // we'll have to reassign this member prior to the next EndSession() request
									}
								}
								catch (Exception e)
								{
									Log.d("ServerRequestManager: Unexpected exception caught while finalizing EndSession request.");
									e.printStackTrace();
								}								
							}
						});
						
						// Unlike the other requests, EndSession goes through executeImmediate on
						// the stored asyncTaskManager rather than executeRequest.
						asyncTaskManager.executeImmediate(request);
						
						// If release() was called while this request was pending,
						// release the async task manager now
						if (released)
						{
							asyncTaskManager.release();
							asyncTaskManager = null;
						}
						break;
				}
			}
			catch (Exception e)
			{
				Log.e("ServerRequestManager: Unexpected exception while ending session");
				e.printStackTrace();
			}
		}
	};	
}
