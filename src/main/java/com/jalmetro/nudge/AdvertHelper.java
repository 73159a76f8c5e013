package com.jalmetro.nudge;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/** Keeps an interstitial ad loaded and shows it on request. */
public class AdvertHelper
{
	public interface InterstitialListener
	{
		void onClosed();
		void onNotLoaded();
	}

	InterstitialAd interstitial;
	InterstitialListener listener;

	public AdvertHelper(Activity activity, String interstitialId)
	{
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(interstitialId);
		interstitial.setAdListener(new AdListener() {
			@Override public void onAdClosed() {
				interstitial.loadAd();
				listener.onClosed();
			}
		});
		interstitial.loadAd();
	}

	/** Shows the loaded interstitial and tells the listener when it closes, or that none is loaded. */
	public void openInterstitialAd(InterstitialListener listener)
	{
		if(interstitial.isLoaded()){
			this.listener = listener;
			interstitial.show();
		}else{
			listener.onNotLoaded();
		}
	}

	/** No banner is ever shown: see Screen.initAds. */
	public boolean isBannerShown()
	{
		return false;
	}

	public void hideBanner()
	{
	}
}
