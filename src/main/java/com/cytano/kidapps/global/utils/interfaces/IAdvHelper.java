/*
 * The ad interface used by BaseActivity for the banner and by AdvHelper, which loads an
 * interstitial and calls showInterstitialAd from the loaded callback.
 */
package com.cytano.kidapps.global.utils.interfaces;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * The ad network as the screens see it: a banner and interstitials.
 */
public interface IAdvHelper {

	/**
	 * Puts the banner at the bottom of the container.
	 */
	void addAdView(Activity activity, RelativeLayout container);

	void hideAdView();

	/**
	 * loaded runs once an interstitial is ready; closed runs when the shown interstitial is
	 * closed.
	 */
	void loadInterstitialAd(Runnable loaded, Runnable closed);

	void showInterstitialAd();
}
