/*
 * Sits between a banner-ad plugin and the caller's delegate, passing success straight on and
 * turning failure into a new mediation attempt. On each failure it adds the failing plugin's
 * lowercase simple class name to an exclusion list and calls Manager.loadBannerAds again with
 * itself as delegate, so the next failure also comes back here.
 */
package com.quavano.galnofen;

import com.quavano.galnofen.interfaces.BannerAdsDelegate;
import com.quavano.galnofen.interfaces.BannerAdsPlugin;

import java.util.ArrayList;
import java.util.List;

public class PendingBannerAdRequest implements BannerAdsDelegate
{

	BannerAdsPlugin.BannerAdOptions options;
	BannerAdsPlugin currentPlugin;
	BannerAdsDelegate userDelegate;
	String zone;

	List<String> exclusions = new ArrayList<String>();
	/**
	 * With 3 retries, the first three failures each start a new load, and the fourth reaches the
	 * user delegate's failedAds.
	 */
	int retries = 3;

	public PendingBannerAdRequest(BannerAdsPlugin plugin, BannerAdsPlugin.BannerAdOptions options, BannerAdsDelegate delegate, String zone)
	{
		this.options = options;
		this.currentPlugin = plugin;
		userDelegate = delegate;
		this.zone = zone;

	}

	/**
	 * Records the plugin now serving the request, which the next failure logs and excludes.
	 */
	public void nextAttempt(BannerAdsPlugin plugin)
	{
		this.currentPlugin = plugin;
	}

	@Override
	public void receivedAds()
	{
		try
		{
			if (userDelegate != null)
			{
				this.userDelegate.receivedAds();
				
			}
		} catch (Exception e)
		{
			Manager.logError(e.toString());
		}
	}

	@Override
	public void failedAds()
	{
		if (this.retries > 0)
		{
			Manager.logError("Loading of Banner Ads from plugin "
					+ this.currentPlugin.getClass().getName()
					+ " failed. Retrying mediation...");
			this.retries -= 1;

			exclusions.add(this.currentPlugin.getClass().getSimpleName()
					.toLowerCase());

			try
			{
				Manager.loadBannerAds(this.zone, this.options, this, this.exclusions);
				
			} catch (Exception e)
			{
				Manager.logError(e.toString());

				try
				{
					if (this.userDelegate != null)
					{
						this.userDelegate.failedAds();
						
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
					this.userDelegate.failedAds();
					
				}
			} catch (Exception e)
			{
				Manager.logError(e.toString());
			}
		}

	}

}
