/*
 * Tracks the current server session as one static SessionResponseData, which setSessionResponse
 * sets and clearSession drops. Creating and ending a session are handed to ServerRequestManager.
 * The previous session id lives in shared preferences instead. NO_PREVIOUS_SESSION_ID (-1) marks
 * both a missing current session and a missing stored id.
 */
package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.SessionResponseData;
import com.w3i.offerwall.communication.ServerRequestManager;

public class SessionManager
{
  public static final long NO_PREVIOUS_SESSION_ID = -1;
  
  private static SessionResponseData sessionResponse;
  
  private SessionManager()
  {
    
  }
  
  public static void clearSession()
  {
    sessionResponse = null;
  }
  
  public static void createSession()
  {
    ServerRequestManager.getInstance().createSession();
  }
  
  public static void endSession()
  {
    ServerRequestManager.getInstance().endSession();
  }

  public static long getPreviousSessionId()
  {
    // Builds a new SharedPreferenceManager on each call, so each call reads the stored value
    // again.
    return new SharedPreferenceManager().getPreviousSessionId();
  }
  
  public static long getSessionId()
  {
    // With no response held, callers get -1 rather than an exception; request builders send that
    // value as the session id.
    long sessionId = NO_PREVIOUS_SESSION_ID;

    if (sessionResponse != null)
    {
      sessionId = sessionResponse.getSessionId();
    }
    
    return sessionId;
  }
  
  public static SessionResponseData getSessionResponse()
  {
    return sessionResponse;
  }
  
  public static boolean hasPreviousSessionId()
  {
    return getPreviousSessionId() != NO_PREVIOUS_SESSION_ID;
  }

  public static boolean hasSession()
  {
    return sessionResponse != null;
  }
  
  public static void setSessionResponse(SessionResponseData sessionResponse)
  {
    SessionManager.sessionResponse = sessionResponse;
  }
}
