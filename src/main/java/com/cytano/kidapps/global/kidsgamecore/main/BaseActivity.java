/*
 * Shared base of the app's screens, built on PurchaseActivity. Screens call setAdditionalElements
 * once their images are drawn and destroyAllImages when they are torn down, and these two calls
 * drive isCreated. onResume starts the menu music unless stopPlayingBackGround was called, and
 * shows an interstitial owed from the game. onPause pauses the music unless mNonStopPlaying is
 * set.
 */
package com.cytano.kidapps.global.kidsgamecore.main;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.RelativeLayout;

import com.cytano.kidapps.global.kidsgamecore.slidermenu.SliderMenuActivity;
import com.cytano.kidapps.global.utils.AdvHelper;
import com.cytano.kidapps.global.utils.configuration.ConfigurationAPP;
import com.cytano.kidapps.global.utils.interfaces.PurchaseSKU;
import com.cytano.kidapps.global.utils.manager.CacheUtil;
import com.cytano.kidapps.global.utils.manager.SettingsHelper;
import com.cytano.kidapps.global.utils.manager.SoundsManager;
import com.cytano.kidapps.global.utils.purchases.activity.PurchaseActivity;

/**
 * Base of the menus and the game: resources by name, the drawn state of the screen, the banner and
 * the menu music, which plays while a menu is shown.
 */
public class BaseActivity extends PurchaseActivity {

	/**
	 * Set by setAdditionalElements and cleared by destroyAllImages.
	 */
	private boolean mIsCreated;
	/**
	 * Cleared for good by stopPlayingBackGround; every later resume of this screen then skips the
	 * music.
	 */
	private boolean mPlayBackGround = true;

	public int getId(String name) {
		return SettingsHelper.getId(name, this);
	}

	/**
	 * Removes the container's images; with clearMemCache the memory cache is emptied too.
	 */
	public void destroyAllImages(int containerId, boolean clearMemCache) {
		// The overload that takes the activity does the actual removal.
		destroyAllImages(containerId, this);
		if (clearMemCache) {
			CacheUtil.getInstance().clearMemCache();
		}
		mIsCreated = false;
	}

	/**
	 * True once the screen is drawn, false again after destroyAllImages.
	 */
	public boolean isCreated() {
		return mIsCreated;
	}

	public boolean isLowMemoryDevice() {
		return ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
	}

	/**
	 * Called by every screen's drawing once its images are in place.
	 */
	public void setAdditionalElements(float ratio) {
		mIsCreated = true;
	}

	/**
	 * The banner, in the free build without the ad-removal purchase.
	 */
	public void addAdMob(int containerId) {
		// Paid builds get no banner, and neither do free builds where the ad-removal product has
		// been bought.
		if (ConfigurationAPP.IS_FREE_APP() && !getPurchaseHelper().isBoughtSku(PurchaseSKU.getSkuAdRemoval())) {
			getAdvHelper().addAdView(this, findViewById(containerId));
		}
	}

	/**
	 * This screen has no menu music: it stops, and its resume does not start it again.
	 */
	public void stopPlayingBackGround() {
		mPlayBackGround = false;
		SoundsManager.pauseBackGround();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on every resume, so a non-stop flag set before leaving a screen lasts only until
		// the next screen resumes.
		mNonStopPlaying = false;
		if (mPlayBackGround) {
			SoundsManager.playBackGround(this);
		}
		// An interstitial owed since the game was left is shown now.
		if (SliderMenuActivity.needToShow) {
			// Cleared before showing, so the interstitial is shown once and not again on later
			// resumes.
			SliderMenuActivity.needToShow = false;
			AdvHelper.showNewInterstitialAds(getAdHelper(), this);
		}
	}

	@Override
	protected void onPause() {
		// While mNonStopPlaying is set, the music keeps playing through this pause, for example
		// when moving on to another screen.
		if (!mNonStopPlaying) {
			SoundsManager.pauseBackGround();
		}
		super.onPause();
	}
}
