/*
 * Process-wide static settings, inherited context included, that any class can read without
 * holding an instance. Each setter overwrites one value and each getter returns it unchanged, so
 * whoever calls a setter last decides the value for everyone.
 */
package com.w3i.offerwall.manager;

import com.w3i.advertiser.AdvertiserSharedData;
import com.w3i.offerwall.W3iListener;

/**
 * The publisher's data given to W3iPublisher. The context is AdvertiserSharedData's, so the
 * request queue, which reads it there, sees the publisher's context too.
 */
public class PublisherSharedDataManager extends AdvertiserSharedData
{
  /**
   * Until they are set, appId reads 0 and the other fields read null, since nothing here gives
   * them defaults.
   */
  private static int appId;
  private static String applicationName;
  private static String publisherUserId;
  private static String packageName;
  /**
   * The static field keeps the listener, and everything it references, reachable until it is
   * replaced or the process ends.
   */
  private static W3iListener currencyListener;
  
  public static int getAppId()
  {
    return appId;
  }
  
  public static String getApplicationName()
  {
    return applicationName;
  }
  
  public static W3iListener getCurrencyListener()
  {
    return currencyListener;
  }
  
  public static String getPackageName()
  {
    return packageName;
  }
  
  public static String getPublisherUserId()
  {
    return publisherUserId;
  }
  
  public static void setAppId(int appId)
  {
    PublisherSharedDataManager.appId = appId;
  }
  
  public static void setApplicationName(String applicationName)
  {
    PublisherSharedDataManager.applicationName = applicationName;
  }
  
  public static void setCurrencyListener(W3iListener currencyListener)
  {
    PublisherSharedDataManager.currencyListener = currencyListener;
  }
  
  public static void setPackageName(String packageName)
  {
    PublisherSharedDataManager.packageName = packageName;
  }
  
  public static void setPublisherUserId(String publisherUserId)
  {
    PublisherSharedDataManager.publisherUserId = publisherUserId;
  }
}
