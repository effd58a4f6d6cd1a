/*
 * Buffers analytics events in memory and writes them out in batches as JSON files in the app's
 * private storage. logEvent builds a map holding the parameters, the name, a per-instance session
 * id and a timestamp in seconds, then appends it under the monitor lock. shouldSpool reports when
 * the buffer has reached maxEntries. spoolToDisk swaps the buffer for a fresh list under the lock,
 * then serializes and writes the old list outside the lock.
 */
package com.quavano.galnofen.plugins;

import android.content.Context;

import com.quavano.galnofen.Manager;
import com.quavano.galnofen.json.JSONArray;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GalnofenLogger {
	List<HashMap<String,Object>> entries = new ArrayList<HashMap<String,Object>>();
	Object monitor = new Object();
	final String sessionId = UUID.randomUUID().toString();
	boolean uploading;
	int maxEntries; //total entries before spooling to disk

	public GalnofenLogger(int maxEntries) {
		this.maxEntries = maxEntries;
	}

	public void logEvent(String eventName, Map<String,Object> parameters) {
		Manager.log("Logging event: " + eventName);
		HashMap<String,Object> entry = new HashMap<String,Object>();
		if (parameters != null)
			entry.put("params", parameters);
		if (eventName != null)
			entry.put("ev", eventName);
		entry.put("sid",  sessionId);

		entry.put("ts", getTimeSince1970());

		synchronized (monitor) {
			entries.add(entry);
		}
	}

	/**
	 * Milliseconds divided by 1000 and cut to int: 1500000000123 ms gives 1500000000.
	 */
	private int getTimeSince1970() {
		return ((int)(new Date().getTime() / 1000));
	}

	public void spoolToDisk() {
		List<HashMap<String,Object>> spoolEntries;
		synchronized (monitor) {
			if (entries.isEmpty())
				return;
			// Swapping the list instead of copying it keeps the lock short, and events logged
			// during the write land in the new list.
			spoolEntries = entries;
			entries = new ArrayList<HashMap<String,Object>>();
		}
		// The name embeds the spool time in whole seconds.
		String logName = "log_"+getTimeSince1970()+"_.galnofen-events";
		Manager.log("Spooling " + spoolEntries.size() + " event log entries to file " + logName);
		try {
			String output = new JSONArray(spoolEntries).toString();
			FileOutputStream writer = Manager.getContext().openFileOutput(logName, Context.MODE_PRIVATE);
			writer.write(output.getBytes());
			writer.flush();
			writer.close();
		}
		catch (Exception e) {
			Manager.logError(e.toString());
		}
		Manager.log("Spooling event log completed");
	}

	public boolean shouldSpool() {
		synchronized (monitor) {
			// A maxEntries of zero or less makes this true even for an empty buffer, though
			// spoolToDisk then returns early.
			return entries.size() >= maxEntries;
		}	
	}

	public void setMaxEntries(int maxEntries)
	{
		this.maxEntries = maxEntries;
	}
}
