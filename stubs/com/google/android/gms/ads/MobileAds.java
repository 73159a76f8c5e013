/*
 * Stand-in for the Google Mobile Ads SDK (AdMob) entry point, which can't be had here: it only
 * records that the SDK was initialised with an app id, which ads need before they load.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
	static String appId;

	public static void initialize(Context context, String appId)
	{
		MobileAds.appId = appId;
	}
}
