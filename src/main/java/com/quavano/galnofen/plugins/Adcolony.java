/*
 * Plugs AdColony rewarded video into the takeover and message contracts. initialize maps
 * configured zone names to zone ids and configures the SDK on the UI thread, where a single reward
 * listener adds successful rewards to pointTotal. loadTakeover plays a video for a named zone once
 * the delegate agrees, and requestMessages drains pointTotal into one credit message.
 */
package com.quavano.galnofen.plugins;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.jirbo.adcolony.AdColonyVideoListener;
import com.quavano.galnofen.Manager;
import com.quavano.galnofen.interfaces.Message;
import com.quavano.galnofen.interfaces.MessagePlugin;
import com.quavano.galnofen.interfaces.MessageRequest;
import com.quavano.galnofen.interfaces.Plugin;
import com.quavano.galnofen.interfaces.TakeoverDelegate;
import com.quavano.galnofen.interfaces.TakeoverPlugin;
import com.quavano.galnofen.interfaces.VariableProvider;
import com.quavano.galnofen.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adcolony implements Plugin, TakeoverPlugin, MessagePlugin {
	/**
	 * Zone name to zone id; reconfiguring adds and overwrites entries but never removes any.
	 */
	Map<String, String> zoneMap = new HashMap<String, String>();
	/**
	 * pointTotal holds rewards not yet reported; msgId numbers the credit messages, starting at 0.
	 */
	int pointTotal = 0, msgId = 0;
	boolean listening = false;

	@Override
	public void initialize(VariableProvider data) {
		final JSONObject zones = (JSONObject)data.get("zones");
		final List<String> zoneList = new ArrayList<String>();
		// The SDK receives the app id first, followed by every configured zone id.
		zoneList.add(data.get("appId").toString());
		
		if(zones != null) {
			for(Map.Entry<String, Object> zone : zones.getMap().entrySet()) {
				zoneMap.put(zone.getKey(), zone.getValue().toString());
				zoneList.add(zone.getValue().toString());
			}
		}
		
		// configure and listener registration are posted to the UI thread, so they may take effect
		// after initialize returns.
		Manager.getContext().runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				AdColony.configure(Manager.getContext(), Manager.getApplicationVersion(), zoneList.toArray(new String[zoneList.size()]));
				// One reward listener for the plugin, however often it is reconfigured.
				if (listening) return;
				listening = true;
				AdColony.addV4VCListener(new AdColonyV4VCListener() {
					public void onV4VCResult(boolean success, String name, int amount) {
						Manager.log("Got AdColony point update: " + (success ? "success" : "fail") + ", amount: " + amount);
						if (success)
							Adcolony.this.pointTotal += amount;
					}
				});
			}
		});
	}

	@Override
	public void reconfigure(VariableProvider data) {
		this.initialize(data);
	}

	@Override
	public void loadTakeover(String zone, final TakeoverDelegate delegate) {
		final String zoneId = zoneMap.get(zone);
		if(zoneId == null) {
			Manager.logError("Invalid AdColony zone name: " + zone);
			delegate.takeoverLoadFailed();
			return;
		}
		// The same map goes to takeoverLoadCompleted and later to takeoverFinished, with this
		// plugin under "plugin".
		final Map<String, Object> info = new HashMap<String, Object>();
		info.put("plugin", this);
		
		// A false answer from the delegate means no video is shown and takeoverFinished is never
		// called.
		if(!delegate.takeoverLoadCompleted(info))
			return;
		
		Manager.getContext().runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				AdColonyVideoAd ad = new AdColonyVideoAd(zoneId);
				
				ad.showV4VC(new AdColonyVideoListener() {
					
					@Override
					public void onAdColonyVideoFinished() {
						delegate.takeoverFinished(info);					
					}
				}, false);
			}
		});		
	}

	@Override
	public void markUnread(Message[] unreadMessages) {
	}

	@Override
	public void requestMessages(MessageRequest inbox) {
		// Rewards of 10 and 5 become one credit message worth 15 with ID ADCOLONY_MSG_0, after
		// which the total resets to 0; with no rewards nothing is appended.
		if(pointTotal > 0) {
			inbox.append(new com.quavano.galnofen.Message("ADCOLONY_MSG_" + msgId++, MessageTypes.GALNOFEN_MESSAGE_CREDIT, new JSONObject(), "AdColony", pointTotal));
			pointTotal = 0;
		}	
	}

}
