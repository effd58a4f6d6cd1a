/*
 * Wraps the caller's takeover delegate so a failed takeover load is retried through
 * Manager.loadTakeover with the failed plugin excluded, while load-completed and finished events
 * pass straight through. Exclusions build up across attempts, so each retry skips every plugin
 * that has failed so far.
 */
package com.quavano.galnofen;

import com.quavano.galnofen.interfaces.TakeoverDelegate;
import com.quavano.galnofen.interfaces.TakeoverPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PendingTakeoverRequest implements TakeoverDelegate
{

	
	TakeoverPlugin currentPlugin;
	TakeoverDelegate userDelegate;
	String zone;

	List<String> exclusions = new ArrayList<String>();
	/**
	 * Retry budget shared by all attempts of this request; it is only decremented, never reset.
	 */
	int retries = 3;

	public PendingTakeoverRequest(TakeoverPlugin plugin, TakeoverDelegate delegate, String zone)
	{
		this.currentPlugin = plugin;
		userDelegate = delegate;
		this.zone = zone;

	}
	
	/**
	 * With no user delegate this answers true; otherwise the delegate's answer is returned
	 * unchanged.
	 */
	@Override
	public boolean takeoverLoadCompleted(Map<String, Object> results)
	{
		if (userDelegate != null)
		{
			return this.userDelegate.takeoverLoadCompleted(results);
		}
		else
		{
			return true;
		}
		
		
	}
	
	
	@Override
	public void takeoverFinished(Map<String, Object> param)
	{
		if (userDelegate != null)
		{
			this.userDelegate.takeoverFinished(param);
		}
		
	}
	
	public void nextAttempt(TakeoverPlugin plugin)
	{
		this.currentPlugin = plugin;
	}

	@Override
	public void takeoverLoadFailed()
	{
		if (this.retries > 0)
		{
			Manager.logError("Loading of Takeover from plugin "
					+ this.currentPlugin.getClass().getName()
					+ " failed. Retrying mediation...");
			this.retries -= 1;

			exclusions.add(this.currentPlugin.getClass().getSimpleName()
					.toLowerCase());

			// If starting the retry itself throws, the failure goes to the user delegate at once
			// instead of waiting for another callback.
			try
			{
				Manager.loadTakeover(this.zone, this, this.exclusions);
				
			} catch (Exception e)
			{
				Manager.logError(e.toString());

				try
				{
					if (this.userDelegate != null)
					{
						this.userDelegate.takeoverLoadFailed();
						
					}
				} catch (Exception err)
				{
					Manager.logError(err.toString());
				}
			}

		} else
		{
			try
			{
				if (this.userDelegate != null)
				{
					this.userDelegate.takeoverLoadFailed();
					
				}
			} catch (Exception e)
			{
				Manager.logError(e.toString());
			}
		}

	}

}
