/*
 * Mutable holder with no checks: every setter stores its argument as given, so readers must handle
 * nulls.
 */
package com.w3i.offerwall;

/**
 * The application's data that W3iPublisher needs: its W3i application id, name, package name and
 * the publisher's id for the user.
 */
public class ApplicationInputs
{
	/**
	 * Zero until set, and the strings stay null until set.
	 */
	private int appId;
	private String applicationName;
	private String packageName;
	private String publisherUserId;

	public int getAppId()
	{
		return appId;
	}

	public String getApplicationName()
	{
		return applicationName;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public String getPublisherUserId()
	{
		return publisherUserId;
	}

	public void setAppId(int appId)
	{
		this.appId = appId;
	}

	public void setApplicationName(String applicationName)
	{
		this.applicationName = applicationName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public void setPublisherUserId(String publisherUserId)
	{
		this.publisherUserId = publisherUserId;
	}
}
