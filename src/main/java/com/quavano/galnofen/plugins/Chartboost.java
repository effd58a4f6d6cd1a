/*
 * Routes takeovers to the shared ChartBoost SDK object: a "moreApps" location loads the more-apps
 * page and any other location loads an interstitial. The delegate field marks a takeover in
 * progress, and loadTakeover ignores calls while it is set. Callbacks on the inner
 * ChartBoostDelegate ask the takeover delegate whether to display, then clear the field on close,
 * dismiss or load failure after reporting takeoverFinished or takeoverLoadFailed.
 */
package com.quavano.galnofen.plugins;

import android.view.View;

import com.chartboost.sdk.ChartBoost;
import com.chartboost.sdk.ChartBoostDelegateBase;
import com.quavano.galnofen.Manager;
import com.quavano.galnofen.interfaces.Plugin;
import com.quavano.galnofen.interfaces.TakeoverDelegate;
import com.quavano.galnofen.interfaces.TakeoverPlugin;
import com.quavano.galnofen.interfaces.VariableProvider;

import java.util.HashMap;
import java.util.Map;

public class Chartboost implements Plugin, TakeoverPlugin {
	private ChartBoost chartBoost;
	private String appId;
	private String appSecret;
	/**
	 * Delegate of the takeover in progress; null when idle.
	 */
	private TakeoverDelegate delegate;
	
	
	@Override
	public void initialize(VariableProvider data) {
		this.appId = (String)data.get("appId");
		this.appSecret = (String)data.get("appSecret");
		// reconfigure re-runs this whole setup, including a new SDK delegate and install, without
		// touching a takeover in progress.
		this.chartBoost = ChartBoost.getSharedChartBoost();
		
		this.chartBoost.setDelegate(new ChartBoostDelegate());
		this.chartBoost.setContext(Manager.getContext());
		this.chartBoost.setAppId(this.appId);
		this.chartBoost.setAppSignature(this.appSecret);
		
		this.chartBoost.install();
	}

	@Override
	public void reconfigure(VariableProvider data) {
		this.initialize(data);
	}

	@Override
	public void loadTakeover(String zone, TakeoverDelegate delegate) {
		// A second takeover while one is active is dropped, and its delegate gets no callback.
		if(this.delegate != null)
			return;

		this.delegate = delegate;
		
		if("moreApps".equals(zone))
			this.chartBoost.loadMoreApps();
		else
			this.chartBoost.loadInterstitial();
	}
	
	class ChartBoostDelegate extends ChartBoostDelegateBase {
		/**
		 * Interstitial requests are always allowed; the display decision is made in
		 * shouldDisplayInterstitial.
		 */
		public boolean shouldRequestInterstitial(){
			return true;
		}
		
		public boolean shouldDisplayMoreApps(View view){
			boolean retval = true;
			
			if(Chartboost.this.delegate != null) {
				Map<String, Object> info = new HashMap<String, Object>();
				// Under "plugin" this map holds the inner ChartBoostDelegate object, as in every
				// callback here.
				info.put("plugin", this);
				// A false answer hides the more-apps page and ends the takeover so a new one can
				// start.
				retval = Chartboost.this.delegate.takeoverLoadCompleted(info);				
				if (!retval)
					Chartboost.this.delegate = null;
			}
			
			return retval;
		}
		
		@Override
		public void didCloseInterstitial(View view){
			// Close and dismiss both report takeoverFinished; the null check keeps a second
			// callback for the same view from reporting twice.
			if (Chartboost.this.delegate != null) {
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("plugin", this);
				Chartboost.this.delegate.takeoverFinished(info);
				Chartboost.this.delegate = null;				
			}
		}

		@Override
		public void didCloseMoreApps(View view){
			if (Chartboost.this.delegate != null) {
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("plugin", this);
				Chartboost.this.delegate.takeoverFinished(info);
				Chartboost.this.delegate = null;
			}
		}

		@Override
		public void didDismissInterstitial(View view){
			if (Chartboost.this.delegate != null) {
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("plugin", this);
				Chartboost.this.delegate.takeoverFinished(info);
				Chartboost.this.delegate = null;
			}
	    }
		
		public void didDismissMoreApps(View view){
			if (Chartboost.this.delegate != null) {
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("plugin", this);
				Chartboost.this.delegate.takeoverFinished(info);
				Chartboost.this.delegate = null;
			}
		}
		
		// A load that fails ends the takeover, so the next loadTakeover is not dropped.
		public void didFailToLoadInterstitial(){
			if (Chartboost.this.delegate != null) {
				// The delegate is cleared before being called, so a loadTakeover started from
				// inside takeoverLoadFailed is accepted and kept.
				TakeoverDelegate failed = Chartboost.this.delegate;
				Chartboost.this.delegate = null;
				failed.takeoverLoadFailed();
			}
		}
		
		public void didFailToLoadMoreApps(){
			// More-apps load failures take the same path as interstitial ones.
			didFailToLoadInterstitial();
		}
		
		public boolean shouldDisplayInterstitial(View view){
			boolean retval = true;
			if (Chartboost.this.delegate != null) {
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("plugin", this);
				// False from the takeover delegate suppresses the interstitial and ends the takeover.
				retval = Chartboost.this.delegate.takeoverLoadCompleted(info);
				if (!retval)
					Chartboost.this.delegate = null;
			}
			return retval;
		}
	}
}
