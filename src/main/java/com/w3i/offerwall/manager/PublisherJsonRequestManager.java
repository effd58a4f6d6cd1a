/*
 * Builds the JSON request bodies for balance, featured offer, history, qualified offers, offer
 * click, session create and end, and currency redemption. Each builder fills a request-data
 * object, wraps the session id in a Session via getSession where the request carries one, and
 * serialises the object with Gson. Overloads without a session id take the current id from
 * SessionManager, which is -1 when no session is held. Each method that serialises catches any
 * exception, logs it and returns null, so a null body means the request could not be built. The
 * create-session builder also reads the Device passed to the constructor through getDevice.
 */
package com.w3i.offerwall.manager;

import com.google.gson.Gson;
import com.w3i.advertiser.Device;
import com.w3i.advertiser.DeviceManager;
import com.w3i.advertiser.JsonRequestManager;
import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.Log;
import com.w3i.offerwall.Version;
import com.w3i.offerwall.business.CreateSessionRequestData;
import com.w3i.offerwall.business.EndSessionRequestData;
import com.w3i.offerwall.business.GetDeviceBalanceRequestData;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.GetFeaturedOfferRequestData;
import com.w3i.offerwall.business.GetHistoryRequestData;
import com.w3i.offerwall.business.GetQualifiedOffersRequestData;
import com.w3i.offerwall.business.RedeemDeviceBalanceRequestData;
import com.w3i.offerwall.business.SaveOfferClickRequestData;
import com.w3i.offerwall.business.Session;
import com.w3i.offerwall.enums.SortOrder;

import java.util.Date;

public class PublisherJsonRequestManager extends JsonRequestManager
{
  /**
   * Takes the Device for the Context currently held by PublisherSharedDataManager, so that Context
   * has to be set before this constructor runs.
   */
  public PublisherJsonRequestManager()
  {
    super(DeviceManager.getDeviceInstance(PublisherSharedDataManager.getContext()));
  }

  public PublisherJsonRequestManager(Device device)
  {
    super(device);
  }

  public static String getAvailableDeviceBalanceRequest()
  {
    // With no active session this is NO_PREVIOUS_SESSION_ID (-1), and that value is sent
    // unchanged.
    long sessionId = SessionManager.getSessionId();
    
    return getAvailableDeviceBalanceRequest(sessionId);
  }

  public static String getAvailableDeviceBalanceRequest(long sessionId)
  {
    String body = null;
    
    try
    {
      CurrencyRedemptionManager redemptionManager = new CurrencyRedemptionManager();
      // The previous balance time is read from the redemption state as it stands before this
      // request, while the new balance time below is the current moment.
      String previousBalanceDateTime = redemptionManager.getBalanceDateTime();
      
      GetDeviceBalanceRequestData balanceRequestData = new GetDeviceBalanceRequestData();
      balanceRequestData.setSession(getSession(sessionId));
      // Date.toString uses the default JVM pattern and time zone, not the /Date(...)/ form
      // produced for the previous session end time.
      balanceRequestData.setBalanceDateTime(new Date().toString());
      balanceRequestData.setPreviousBalanceDateTime(previousBalanceDateTime);
      
      body = new Gson().toJson(balanceRequestData);
    }
    
    catch(Exception e)
    {
      Log.d("PublisherJsonRequestManager: Unexpected exception caught in getAvailableDeviceBalanceRequest()");
      e.printStackTrace();
    }

    return body;
  }
  
  public static String getFeaturedOfferRequest()
  {
    long sessionId = SessionManager.getSessionId();
    
    return getFeaturedOfferRequest(sessionId);
  }
  
  public static String getFeaturedOfferRequest(long sessionId)
  {
    String body = null;
    
    try
    {
      GetFeaturedOfferRequestData featuredOfferRequestData = new GetFeaturedOfferRequestData();
      featuredOfferRequestData.setSession(getSession(sessionId));
      
      body = new Gson().toJson(featuredOfferRequestData);
    }
    
    catch(Exception e)
    {
      Log.d("PublisherJsonRequestManager: Unexpected exception caught in getFeaturedOfferRequest()");
      e.printStackTrace();
    }
    
    return body;
  }

  public static String getHistoryBody(HistoryDownloadParams downloadParams)
  {
    long sessionId = SessionManager.getSessionId();

    return getHistoryBody(downloadParams, sessionId);
  }
  
  public static String getHistoryBody(HistoryDownloadParams downloadParams, 
                                      long sessionId)
  {
    String body = null;

    try
    {
      GetHistoryRequestData historyRequestData = new GetHistoryRequestData();
      historyRequestData.setSession(getSession(sessionId));
      // Start, stop and sort settings are copied from the params unchanged; no range check is made
      // here.
      historyRequestData.setOfferIndexStart(downloadParams.getStart());
      historyRequestData.setOfferIndexStop(downloadParams.getStop());
      historyRequestData.setSortColumn(downloadParams.getSortColumn());
      historyRequestData.setSortDirection(downloadParams.getSortOrder());

      body = new Gson().toJson(historyRequestData);
    }

    catch(Exception e)
    {
      Log.d("PublisherJsonRequestManager: Unexpected exception caught in getHistoryBody()");
      e.printStackTrace();
    }

    return body;
  }

  public static String getQualifiedOffersRequest(int offerIndexStart,
                                                 int offerIndexStop,
                                                 SortOrder sortOrder,
                                                 long sessionId)
  {
    String body = null;

    try
    {
      GetQualifiedOffersRequestData qualifiedOffersRequestData = new GetQualifiedOffersRequestData();
      qualifiedOffersRequestData.setSession(getSession(sessionId));

      // The sort order is sent as its numeric value and the fourth input is fixed at 0; a null
      // sortOrder throws inside the try, so the method returns null.
      qualifiedOffersRequestData.setGetQualifiedOffersInputs(offerIndexStart,
                                                             offerIndexStop,
                                                             sortOrder.getSortOrderValue(),
                                                             0);

      body = new Gson().toJson(qualifiedOffersRequestData);
    }

    catch(Exception e)
    {
      Log.d("PublisherJsonRequestManager: Unexpected exception caught in getQualifiedOffersRequest()");
      e.printStackTrace();
    }

    return body;
  }

  public static String getQualifiedOffersRequest(OfferDownloadParams downloadParams)
  {
    long sessionId = SessionManager.getSessionId();

    return getQualifiedOffersRequest(downloadParams, sessionId);
  }
  
  public static String getQualifiedOffersRequest(OfferDownloadParams downloadParams, 
                                                 long sessionId)
  {
    // downloadParams must not be null, because it is dereferenced here before the catching
    // overload runs.
    String body = getQualifiedOffersRequest(downloadParams.getStart(),
                                            downloadParams.getStop(),
                                            downloadParams.getSortDirection(),
                                            sessionId);
    
    return body;
  }

  public static String getSaveOfferClickRequest()
  {
    long sessionId = SessionManager.getSessionId();

    return getSaveOfferClickRequest(sessionId);
  }
  
  public static String getSaveOfferClickRequest(long sessionId)
  {
    String body = null;

    try
    {
      // Requires both a selected offer and a selected currency; if either is unset, the chained
      // getId or the list lookup throws and the method returns null.
      long offerId = OfferManager.getInstance().getSelectedOffer().getId();
      String publisherCurrencyId = SelectedCurrencyManager.getInstance().getSelectedCurrency().getId();

      SaveOfferClickRequestData clickRequestData = new SaveOfferClickRequestData();
      clickRequestData.setSession(getSession(sessionId));
      clickRequestData.setPublisherCurrencyId(publisherCurrencyId);
      clickRequestData.setOfferId(offerId);

      body = new Gson().toJson(clickRequestData);
    }

    catch(Exception e)
    {
      Log.d("PublisherJsonRequestManager: Unexpected exception caught in getSaveOfferClickRequest()");
      e.printStackTrace();
    }

    return body;
  }
  
  /**
   * Every request type that carries a session gets a fresh Session holding only the id, whereas
   * end-session sets the id on its request data directly.
   */
  private static Session getSession(long sessionId)
  {
    Session session = new Session();
    session.setSessionId(sessionId);
    
    return session;
  }
  
  
  // Create session --------------------------------------------------------------------------------
  public String getCreateSessionRequest()
  {
    // Both values come from the state shared through PublisherSharedDataManager rather than from
    // the caller.
    long appId = PublisherSharedDataManager.getAppId();
    String publisherUserId = PublisherSharedDataManager.getPublisherUserId();
    
    return getCreateSessionRequest(appId, publisherUserId);
  }

  public String getCreateSessionRequest(long appId, String publisherUserId)
  {
    String body = null;

    try
    {
      // Needs the same shared Context as the constructor, since SharedPreferenceManager reads it
      // when created.
      SharedPreferenceManager preferences = new SharedPreferenceManager();
      
      NetworkConnectionManager connectionManager = NetworkConnectionManager.getInstance(PublisherSharedDataManager.getContext());
      Device device = getDevice();

      CreateSessionRequestData sessionRequestData = new CreateSessionRequestData();
      sessionRequestData.setUdids(generateUdidJsonCollection());
      sessionRequestData.setDeviceGenerationInfo(device.getDeviceName());
      sessionRequestData.setOsVersion(device.getOsVersion());
      sessionRequestData.setOnCellular(connectionManager.isOnCellular());
      sessionRequestData.setHacked(device.isHacked());
      sessionRequestData.setUsingSDK(device.isUsingSdk());
      sessionRequestData.setPublisherSDKVersion(Version.getSdkVersion());
      sessionRequestData.setAppId(appId);
      sessionRequestData.setPublisherUserId(publisherUserId);
      
      // The previous id is added only when the stored id is not -1, and the end time only when one
      // was stored; otherwise those fields are left as the request data sets them by default.
      if(SessionManager.hasPreviousSessionId())
      {
        sessionRequestData.setPreviousSessionId(SessionManager.getPreviousSessionId());
      }
      
      if(preferences.hasPreviousSessionEndTime())
      {
        // This value comes back already wrapped as /Date(stored value)/.
        sessionRequestData.setPreviousSessionEndTime(preferences.getPreviousSessionEndTime());
      }
      
      body = new Gson().toJson(sessionRequestData);
    }

    catch (Exception e)
    {
      Log.d("PublisherJsonRequestManager: Unexpected exception caught in getCreateSessionRequest()");
      e.printStackTrace();
    }

    return body;
  }


  // End session --------------------------------------------------------------------------------
  public String getEndSessionRequest()
  {
    long sessionId = SessionManager.getSessionId();

    return getEndSessionRequest(sessionId);
  }
  
  public String getEndSessionRequest(long sessionId)
  {
    String body = null;
    
    try
    {
      // Returns null without building a body when no session is held, even if an explicit
      // sessionId was passed.
      if (SessionManager.hasSession())
      {
        EndSessionRequestData endSessionRequest = new EndSessionRequestData();
        endSessionRequest.setSessionID(sessionId);
  
        body = new Gson().toJson(endSessionRequest);
      }
    }
    
    catch(Exception e)
    {
      Log.d("PublisherJsonRequestManager: Unexpected exception caught in getEndSessionRequest()");
      e.printStackTrace();
    }
    
    return body;
  }

  // Currency storage Available balance request ----------------------------------------------------
  public String getRedeemCurrencyRequest()
  {
    long sessionId = SessionManager.getSessionId();

    return getRedeemCurrencyRequest(sessionId);
  }
  
  public String getRedeemCurrencyRequest(long sessionId)
  {
    // Passing a null response skips storing a new balance, so the request uses whatever balance
    // time the redemption manager already holds.
    return getRedeemCurrencyRequest(null, sessionId);
  }
  
  public String getRedeemCurrencyRequest(GetDeviceBalanceResponseData response)
  {
    long sessionId = SessionManager.getSessionId();

    return getRedeemCurrencyRequest(response, sessionId);
  }
  
  public String getRedeemCurrencyRequest(GetDeviceBalanceResponseData response,
                                         long sessionId)
  {
    String body = null;

    try
    {
      CurrencyRedemptionManager redemptionManager = new CurrencyRedemptionManager();
      
      // When a response is given, it is handed to the redemption manager before the balance time
      // is read back from that manager.
      if (response != null)
      {
        redemptionManager.setDeviceBalance(response);
      }

      String balanceDateTime = redemptionManager.getBalanceDateTime();

      RedeemDeviceBalanceRequestData redeemDeviceBalanceRequestData = new RedeemDeviceBalanceRequestData();
      redeemDeviceBalanceRequestData.setSession(getSession(sessionId));
      redeemDeviceBalanceRequestData.setBalanceDateTime(balanceDateTime);

      body = new Gson().toJson(redeemDeviceBalanceRequestData);
    }

    catch(Exception e)
    {
      Log.d("PublisherJsonRequestManager: Unexpected exception caught in getRedeemCurrencyRequest()");
      e.printStackTrace();
    }

    return body;
  }
}
