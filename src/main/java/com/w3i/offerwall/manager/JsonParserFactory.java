/*
 * Converts JSON response strings from the server into the offerwall's response model classes using
 * Gson. Each typed method creates a new Gson, deserializes into one fixed class and returns null
 * if parsing throws, so callers must treat null as a failed response. parseRespone instead picks
 * the target class from the end of the request URL and lets parse errors reach its caller.
 */
package com.w3i.offerwall.manager;

import com.google.gson.Gson;
import com.w3i.common.Log;
import com.w3i.offerwall.business.DeviceHistoryResponse;
import com.w3i.offerwall.business.DeviceHistoryResponseData;
import com.w3i.offerwall.business.EndSessionResponseData;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.GetFeaturedOfferResponseData;
import com.w3i.offerwall.business.GetQualifiedOffersResponseData;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponseData;
import com.w3i.offerwall.business.SaveOfferClickResponse;
import com.w3i.offerwall.business.SaveOfferClickResponseData;
import com.w3i.offerwall.business.SessionResponseData;

public class JsonParserFactory {
	
	public static GetDeviceBalanceResponseData getAvailableDeviceBalance(String jsonResponse) {
		GetDeviceBalanceResponseData response = null;
		
		try {
			// Any exception from Gson, such as one caused by malformed JSON, is logged and
			// printed, and the method returns null. The same pattern repeats in each typed method
			// below.
			response = new Gson().fromJson(jsonResponse, GetDeviceBalanceResponseData.class);
		} catch (Exception e) {
			Log.d("Exception cough while deserializing response");
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static SessionResponseData getCreateSessionResponse(String sessionResponse) {
		SessionResponseData response = null;
		
		try {
			response = new Gson().fromJson(sessionResponse, SessionResponseData.class);
		} catch (Exception e) {
			Log.d("Exception cough while deserializing response");
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static DeviceHistoryResponseData getDeviceHistory(String deviceHistoryResponse) {
		DeviceHistoryResponseData response = null;
		
		try {
			response = new Gson().fromJson(deviceHistoryResponse, DeviceHistoryResponseData.class);
		} catch (Exception e) {
			Log.d("Exception cough while deserializing response");
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static EndSessionResponseData getEndSessionResponse(String sessionResponse) {
		EndSessionResponseData response = null;
		
		try {
			response = new Gson().fromJson(sessionResponse, EndSessionResponseData.class);
		} catch (Exception e) {
			Log.d("Exception cough while deserializing response");
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static GetFeaturedOfferResponseData getFeaturedOffer(String featuredOfferResponse) {
		GetFeaturedOfferResponseData response = null;
		
		try {
			response = new Gson().fromJson(featuredOfferResponse, GetFeaturedOfferResponseData.class);
		} catch (Exception e) {
			Log.d("Exception cough while deserializing response");
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static GetQualifiedOffersResponseData getQualifiedOffers(String qualifiedOffersResponse) {
		GetQualifiedOffersResponseData response = null;
		
		try {
			response = new Gson().fromJson(qualifiedOffersResponse, GetQualifiedOffersResponseData.class);
		} catch (Exception e) {
			Log.d("Exception cough while deserializing response");
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static RedeemDeviceBalanceResponseData getRedeemDeviceBalance(String jsonResponse) {
		RedeemDeviceBalanceResponseData response = null;
		
		try {
			response = new Gson().fromJson(jsonResponse, RedeemDeviceBalanceResponseData.class);
		} catch (Exception e) {
			Log.d("Exception cough while deserializing response");
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static SaveOfferClickResponseData getSaveOfferClick(String saveOfferClickResponse) {
		SaveOfferClickResponseData response = null;
	    
		try {
	    	response = new Gson().fromJson(saveOfferClickResponse, SaveOfferClickResponseData.class);
	    } catch (Exception e) {
			Log.d("Exception cough while deserializing response");
			e.printStackTrace();
		}
		
		return response;
	}
	/**
	 * Used by the older task classes: parses a response into the older model of the request's url
	 * (DeviceHistoryResponse for the history, SaveOfferClickResponse for an offer click), null for
	 * any other url.
	 */
	public static Object parseRespone(String url, String response) {
		Class<?> type = null;
		// Matching is by suffix only, so any URL ending in /Device/Offer/Click/Put maps to
		// SaveOfferClickResponse whatever its host or path prefix.
		if (url.endsWith("/Device/Offer/History/Get"))
			type = DeviceHistoryResponse.class;
		else if (url.endsWith("/Device/Offer/Click/Put"))
			type = SaveOfferClickResponse.class;
		// There is no try block here, so malformed JSON makes Gson throw to the caller instead of
		// returning null. Callers receive an Object and must cast it to the type implied by the
		// URL.
		return (type == null || response == null) ? null : new Gson().fromJson(response, type);
	}
}
