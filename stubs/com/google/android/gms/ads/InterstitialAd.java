/*
 * Stand-in for the Google Mobile Ads SDK's (AdMob) interstitial ad, which can't be had here. It
 * loads at once once MobileAds is initialised, and when shown it closes at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	String adUnitId;
	AdListener listener;
	boolean loaded = false;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd()
	{
		loaded = MobileAds.appId != null && adUnitId.length() > 0;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		if(loaded){
			loaded = false;
			listener.onAdClosed();
		}
	}
}
