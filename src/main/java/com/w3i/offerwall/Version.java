/*
 * Reports the SDK version string, which is kept as a constant.
 */
package com.w3i.offerwall;

public class Version
{
	private static final String SDK_VERSION = "1.0";

	public static String getSdkVersion()
	{
		return SDK_VERSION;
	}
}
