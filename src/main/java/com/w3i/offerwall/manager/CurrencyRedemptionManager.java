/*
 * Serializes the whole balance response to JSON with Gson for storage, and parses it back each
 * time its time is read.
 */
package com.w3i.offerwall.manager;

import com.google.gson.Gson;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;

/**
 * Keeps the last device balance response in the shared preferences, so that its balance time can
 * be redeemed and sent as the previous balance time of the next balance request.
 */
public class CurrencyRedemptionManager
{
  private final SharedPreferenceManager preferences = new SharedPreferenceManager();
  
  public void clearStoredDeviceBalance()
  {
    preferences.clearStoredDeviceBalance();
  }
  
  /**
   * @return the balance time of the stored response, or null when none is stored
   */
  public String getBalanceDateTime()
  {
    String stored = preferences.getAvailableBalanceResponse();
    
    if (stored == null)
    {
      return null;
    }
    
    // Each call parses the full stored response again; a stored string that is not valid JSON for
    // this class makes Gson throw instead of returning null.
    return new Gson().fromJson(stored, GetDeviceBalanceResponseData.class).getBalanceDateTime();
  }
  
  public void setDeviceBalance(GetDeviceBalanceResponseData deviceBalance)
  {
    // The whole response object is stored, not just its time, so getBalanceDateTime can read it
    // back through the same class.
    preferences.storeAvailableBalanceResponse(new Gson().toJson(deviceBalance));
  }
}
