/*
 * Store purchases plus level locks. isActiveLevel and isFaceBookLevel are built from the build
 * flags, the boards product and the two level counts.
 */
package com.cytano.kidapps.global.utils.interfaces;

import android.app.Activity;

import com.cytano.kidapps.global.utils.configuration.ConfigurationAPP;

/**
 * The app store's in-app purchases, and the level locks that follow from them.
 */
public interface IPurchaseHelper {

	/**
	 * Levels 1..FREE_LEVELS of each type are open in the free build.
	 */
	int FREE_LEVELS = 5;
	/**
	 * The FACEBOOK_LEVELS levels after the free ones are Facebook levels; the rest are locked.
	 */
	int FACEBOOK_LEVELS = 5;

	boolean isNeedUpdate();

	/**
	 * Reads the purchases, then runs callback.
	 */
	void onCreate(Activity activity, Runnable callback, boolean isSplash);

	void onResume(Runnable callback, boolean isSplash);

	void setActivity(Activity activity);

	void OnDestroy();

	boolean isBoughtSku(String sku);

	/**
	 * A level is open in a paid build, once the boards are bought, or when it is one of the free
	 * levels.
	 */
	default boolean isActiveLevel(int level) {
		// Example, free build without the boards product: level 5 is open and level 6 is not.
		return !ConfigurationAPP.IS_FREE_APP() || isBoughtSku(PurchaseSKU.getSkuBoards()) || level <= FREE_LEVELS;
	}

	default boolean isFaceBookLevel(int level) {
		// With these counts this means levels 6 to 10; purchases are not checked here.
		return level > FREE_LEVELS && level <= FREE_LEVELS + FACEBOOK_LEVELS;
	}
}
