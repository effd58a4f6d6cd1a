/*
 * Wraps one private SharedPreferences file, named by sharedPrefsIdentifier. It holds the stored
 * device balance response, the previous session id and end time, and the selected currency name.
 * Each store or clear call edits one key and commits it synchronously with commit. The constructor
 * takes its Context from PublisherSharedDataManager, so that Context has to be set before any
 * instance is made.
 */
package com.w3i.offerwall.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager
{
  private static final String AVAILABLE_BALANCE_RESPONSE = "AvailableBalanceResponse";
  private static final String PREVIOUS_SESSION_END_TIME = "PreviousSessionEndTime";
  private static final String PREVIOUS_SESSION_ID = "PreviousSessionId";
  private static final String SELECTED_CURRENCY_NAME = "SelectedCurrencyName";
  
  private static final String sharedPrefsIdentifier = "com.w3i.publisher";
  
  private final SharedPreferences sharedPreferences;

  public SharedPreferenceManager()
  {
    Context context = PublisherSharedDataManager.getContext();
    
    sharedPreferences = context.getSharedPreferences(sharedPrefsIdentifier, Context.MODE_PRIVATE);
  }
  
  public void clearSelectedCurrencyName()
  {
    sharedPreferences.edit().remove(SELECTED_CURRENCY_NAME).commit();
  }
  
  public void clearStoredDeviceBalance()
  {
    sharedPreferences.edit().remove(AVAILABLE_BALANCE_RESPONSE).commit();
  }
  
  public String getAvailableBalanceResponse()
  {
    return sharedPreferences.getString(AVAILABLE_BALANCE_RESPONSE, null);
  }
  
  public String getPreviousSessionEndTime()
  {
    String previousSessionEndTime = sharedPreferences.getString(PREVIOUS_SESSION_END_TIME, null);
    
    if(previousSessionEndTime != null)
    {
      // Wraps the raw stored string in the /Date(...)/ form; for example, a stored 1500 is
      // returned as /Date(1500)/.
      previousSessionEndTime = "/Date(" + previousSessionEndTime + ")/";
    }
    
    return previousSessionEndTime;
  }
  
  public long getPreviousSessionId()
  {
    // A missing key gives -1, which SessionManager.hasPreviousSessionId treats as having no
    // previous session.
    return sharedPreferences.getLong(PREVIOUS_SESSION_ID, SessionManager.NO_PREVIOUS_SESSION_ID);
  }
  
  public String getSelectedCurrencyName()
  {
    // Returns an empty string when nothing is stored, so use hasSelectedCurrencyName to tell an
    // unset name from a stored empty one.
    return sharedPreferences.getString(SELECTED_CURRENCY_NAME, "");
  }
  
  public boolean hasPreviousSessionEndTime()
  {
    // Null only when the key is absent, because any stored value comes back wrapped and so is
    // never null.
    return getPreviousSessionEndTime() != null;
  }
  
  public boolean hasSelectedCurrencyName()
  {
    return sharedPreferences.getString(SELECTED_CURRENCY_NAME, null) != null;
  }
  
  public void storeAvailableBalanceResponse(String availableBalanceResponse)
  {
    sharedPreferences.edit().putString(AVAILABLE_BALANCE_RESPONSE, availableBalanceResponse).commit();
  }
  
  public void storePreviousSessionEndTime(String sessionEndTime)
  {
    sharedPreferences.edit().putString(PREVIOUS_SESSION_END_TIME, sessionEndTime).commit();
  }
  
  public void storePreviousSessionId(long previousSessionId)
  {
    sharedPreferences.edit().putLong(PREVIOUS_SESSION_ID, previousSessionId).commit();
  }
  
  public void storeSelectedCurrencyName(String selectedCurrencyName)
  {
    sharedPreferences.edit().putString(SELECTED_CURRENCY_NAME, selectedCurrencyName).commit();
  }
}
