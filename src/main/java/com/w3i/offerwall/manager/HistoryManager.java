package com.w3i.offerwall.manager;

import com.w3i.common.Log;
import com.w3i.offerwall.business.GetOfferHistoryResponseData;

import java.util.Date;

/**
 * Manages the main logic behind the history list.
 */
public class HistoryManager extends ItemManager<GetOfferHistoryResponseData> {
	
	// Singleton
	private HistoryManager() {
		// All three limits are set. The base class fixed maxItemsAvailable at 10 during
		// construction, so setting the original max alone would not raise it.
		super.setBatchSize(20);
		super.setOriginalMax(20);
		super.setMaxItemsAvailable(20);
	}
	
	/**
	 * Parses the date format the server sends us
	 * and calculates a more reasonable one.
	 * 
	 * @param longDate
	 *            Date string like "/Date(1334607133730)/"
	 * @return Date string like 04/16/12
	 */
	public static String calculateDate(String longDate) {
		String historyDate = null;
		
		try {
			long dateLong = 0L;
			
		    // Takes the 13 digits after "/Date(" as epoch milliseconds. A null, shorter or
		    // non-numeric value yields "Unknown".
		    dateLong = Long.parseLong(longDate.substring(6, 19));
			
		    Date date = new Date(dateLong);
		    historyDate = String.format("%1$tm/%1$td/%1$ty", date);
		}
		catch (Exception e) {
		    Log.d("Problem parsing the date: " + e.getMessage());
		    historyDate = "Unknown";
		}
		
		return historyDate;
	}
	
	public static synchronized HistoryManager getInstance() {
		HistoryManager instance = ManagementService.getInstance().getHistoryManager();
		if (instance == null) {
			instance = new HistoryManager();
			ManagementService.getInstance().setHistoryManager(instance);
		}
		
		return instance;
	}
	
	/**
	 * Non-standard getter for the offers count.
	 * @return Number of offers
	 */
	public int count() {
		return super.size();
	}
	
	@Override
	public HistoryDownloadParams getDownloadParams() {
		return new HistoryDownloadParams(super.getDownloadParams());
	}
}
