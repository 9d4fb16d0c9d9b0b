/*
 * The latest load's closed callback runs once, on the next show; a later show does nothing.
 */
package com.cytano.kidapps.global.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.cytano.kidapps.global.utils.interfaces.IAdvHelper;

/**
 * Stand-in for the ad network: it shows no ad, neither banner nor interstitial. A load reports the
 * interstitial loaded at once, and a show reports it closed, so every flow that waits on an ad
 * goes on.
 */
public class AdMobHelper implements IAdvHelper {

	private static AdMobHelper _instance;
	private Runnable mClosed;

	public static synchronized AdMobHelper getInstance() {
		if (_instance == null) {
			_instance = new AdMobHelper();
		}
		return _instance;
	}

	@Override
	public void addAdView(Activity activity, RelativeLayout container) {
	}

	@Override
	public void hideAdView() {
	}

	@Override
	public void loadInterstitialAd(Runnable loaded, Runnable closed) {
		mClosed = closed;
		loaded.run();
	}

	@Override
	public void showInterstitialAd() {
		Runnable closed = mClosed;
		mClosed = null;
		if (closed != null) {
			closed.run();
		}
	}
}
