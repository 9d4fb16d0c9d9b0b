/*
 * Shows interstitials for the screens through an IAdvHelper and logs when one is shown and when it
 * is closed.
 */
package com.cytano.kidapps.global.utils;

import android.app.Activity;

import com.cytano.kidapps.global.utils.interfaces.IAdvHelper;
import com.cytano.kidapps.global.utils.statistics.FlurryHelper;

/**
 * Interstitials shown from the screens.
 */
public class AdvHelper {

	/**
	 * True on the launch that first opened the app. Set by the splash.
	 */
	public static boolean firstOpening;

	/**
	 * Loads one interstitial and shows it once it is ready.
	 */
	public static void showNewInterstitialAds(final IAdvHelper helper, Activity activity) {
		// The ad is shown from the loaded callback, so it appears only once loading has finished.
		// helper is final so the callbacks can use it.
		helper.loadInterstitialAd(new Runnable() {
			@Override
			public void run() {
				FlurryHelper.addLog(FlurryHelper.SCREEN_INTERSTITIAL, FlurryHelper.EVENT_SHOW);
				helper.showInterstitialAd();
			}
		}, new Runnable() {
			@Override
			public void run() {
				FlurryHelper.addLog(FlurryHelper.SCREEN_INTERSTITIAL, FlurryHelper.EVENT_CLOSED);
			}
		});
	}
}
