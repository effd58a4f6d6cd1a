/*
 * Builds JSON request bodies for the offerwall service calls and returns them as strings, from
 * static methods that share only the static fields they write. Most methods build a "Session"
 * object that holds "SessionId" only when SessionManager reports a session, so without one the
 * body carries an empty Session object. Any exception while filling the JSON is logged, and the
 * partly filled object is still returned as text. The session body instead comes from
 * PublisherJsonRequestManager, which is given the device data and the stored app and publisher
 * user ids.
 */
package com.w3i.offerwall.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.w3i.advertiser.Device;
import com.w3i.advertiser.DeviceManager;
import com.w3i.offerwall.W3iPublisher;
import com.w3i.common.Log;

import org.json.JSONObject;

/**
 * Purpose: It provides implementations for generating body for the respective
 * service requests
 */
public class RequestFactory {
	/**
	 * Set by the constructor and replaced by each getSessionBody call before it is handed to the
	 * request manager.
	 */
	@SuppressWarnings("unused")
	private static Device deviceData;
	@SuppressWarnings("unused")
    private static Context mContext = null;
	@SuppressWarnings("unused")
    private static SharedPreferences settings = null;
	@SuppressWarnings("unused")
    private static W3iPublisher w3iInstance = null;
    /**
     * Writes the activity and its device data into static fields, so every instance and every
     * static method shares them, and a later getSessionBody call overwrites both.
     */
    public RequestFactory(Activity context){
        RequestFactory.mContext = context;
        deviceData = DeviceManager.getDeviceInstance(context);
    }
    /**
     * Generates the body for the CreateSessionWithHardwareDetails request
     * 
     * @return String
     */
    public static String getSessionBody(Context context) {
        RequestFactory.mContext = context;
        // Device data is fetched again from the given context on every call, so the body does not
        // depend on whether the constructor ran first.
        deviceData = DeviceManager.getDeviceInstance(RequestFactory.mContext);
        int appId = PublisherSharedDataManager.getAppId();
        String pubUserId = PublisherSharedDataManager.getPublisherUserId();
        PublisherJsonRequestManager requestManager = new PublisherJsonRequestManager(deviceData);
        return requestManager.getCreateSessionRequest(appId, pubUserId);
    }

    /**
     * Generates the body for the GetRedeemedHistory request
     * 
     * @param context
     * @param params
     *            HistoryDownloadParams
     * @return String
     */
    public static String getHistoryBody(Context context, HistoryDownloadParams params) {
        RequestFactory.mContext = context;
        JSONObject jsonData = new JSONObject();
        JSONObject sessionObj = new JSONObject();
        try {
            // Without a session the key is left out, and the body still goes out with "Session":
            // {}.
            if (SessionManager.hasSession()) {
                sessionObj.put("SessionId", SessionManager.getSessionId());
            }
            jsonData.put("Session", sessionObj);
            // Start and stop are copied from params unchecked; nothing here ensures that start is
            // below stop.
            jsonData.put("OfferIndexStart", params.getStart());
            jsonData.put("OfferIndexStop", params.getStop());
            jsonData.put("SortColumn", params.getSortColumn());
            jsonData.put("SortDirection", params.getSortOrder());

        } catch (Exception e) {
            Log.e("Exception caught in Requestfactory in getHistoryBody: " + e);
            e.printStackTrace();
        }
        Log.d(jsonData.toString());
        return jsonData.toString();

    }

    /**
     * Generates the body for the SaveOfferClick request
     * 
     * @param offerId
     * @param publisherCurrencyId
     * @param context
     * @return String
     */
    public static String getSaveOfferClick(long offerId, String publisherCurrencyId, Context context) {
        RequestFactory.mContext = context;
        JSONObject jsonData = new JSONObject();
        JSONObject sessionObj = new JSONObject();
        try {
            if (SessionManager.hasSession()) {
                sessionObj.put("SessionId", SessionManager.getSessionId());
            }
            jsonData.put("Session", sessionObj);
            // offerId is written as a JSON number while the currency id stays a string; org.json
            // drops the key if publisherCurrencyId is null.
            jsonData.put("OfferId", offerId);
            jsonData.put("PublisherCurrencyId", publisherCurrencyId);

        } catch (Exception e) {
            Log.e("Exception caught in Requestfactory in getSaveOfferClick: " + e);
            e.printStackTrace();
        }

        Log.d("SaveOfferClick: " + jsonData.toString());
        return jsonData.toString();

    }

    /**
     * Generates the body for the FeaturedOffer request
     * 
     * @return String
     */
    public static String getFeaturedOfferBody(Context context) {
        RequestFactory.mContext = context;
        JSONObject jsonData = new JSONObject();
        JSONObject sessionObj = new JSONObject();
        try {
            if (SessionManager.hasSession()) {
                sessionObj.put("SessionId", SessionManager.getSessionId());
            }
            jsonData.put("Session", sessionObj);
        } catch (Exception e) {
            Log.e("Exception caught in Requestfactory in getFeatureOfferBody: " + e);
            e.printStackTrace();
        }
        return jsonData.toString();
    }

    /**
     * Generates the body for the GetAvailableDeviceBalance request
     * 
     * @param date
     *            previous balance date and time, left out when empty
     * @return String
     */
    public static String getAvailableDeviceBalance(String date, Context context) {
        RequestFactory.mContext = context;
        JSONObject jsonData = new JSONObject();
        JSONObject sessionObj = new JSONObject();
        try {
            if (SessionManager.hasSession()) {
                sessionObj.put("SessionId", SessionManager.getSessionId());
            }
            jsonData.put("Session", sessionObj);
            // An empty date leaves PreviousBalanceDateTime out of the body; a null date throws
            // here, the catch logs it, and the body comes back with only the Session entry.
            if (!date.equals("")) {
                jsonData.put("PreviousBalanceDateTime", date);
            }
        } catch (Exception e) {
            Log.e("Exception caught in Requestfactory in getAvailableDeviceBalance: " + e);
            e.printStackTrace();
        }
        return jsonData.toString();

    }

    /**
     * Generates the body for the RedeemBalance request
     * 
     * @param date
     * @return String
     */
    public static String getRedeemBalance(String date, Context context) {
        RequestFactory.mContext = context;
        JSONObject jsonData = new JSONObject();
        JSONObject sessionObj = new JSONObject();
        try {
            if (SessionManager.hasSession()) {
                sessionObj.put("SessionId", SessionManager.getSessionId());
            }
            jsonData.put("Session", sessionObj);
            // BalanceDateTime is written even when it is empty; a null date removes the key
            // instead, because org.json drops null values.
            jsonData.put("BalanceDateTime", date);
        } catch (Exception e) {
            Log.e("Exception caught in Requestfactory in getRedeemBalance: " + e);
            e.printStackTrace();
        }
        return jsonData.toString();
    }

}
