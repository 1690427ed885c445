// Stand-in for the ad service's InterstitialAd (no registry serves it): it never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Always false here, unlike the Google Mobile Ads InterstitialAd, which turns true once an ad
	 * has loaded.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
