/*
 * Fixed build flags exposed as static methods, so callers such as BaseActivity.addAdMob and
 * IPurchaseHelper.isActiveLevel branch on them at run time. The analytics key and the current
 * screen are kept here as well.
 */
package com.cytano.kidapps.global.utils.configuration;

import android.content.Context;

/**
 * The flags of this build: the free Google Play build, not in China mode, without the sub-splash
 * and the voice recorder, and not a debug build, so analytics are sent.
 */
public class ConfigurationAPP {

	/**
	 * The analytics key is a setting of the build, not a real key.
	 */
	private static final String FLURRY_KEY = "kidsgame-analytics";

	/**
	 * Static reference to the last resumed screen, replaced on each call of setCurrentContext.
	 */
	private static Context mCurrentContext;

	public static boolean IS_DEBUG() {
		return false;
	}

	public static boolean IS_FREE_APP() {
		return true;
	}

	public static boolean IS_AMAZON() {
		return false;
	}

	public static boolean IS_CHINA_MODE() {
		return false;
	}

	public static boolean SUB_SPLASH() {
		return false;
	}

	public static boolean IS_HAVE_RECORDER() {
		return false;
	}

	public static String FLURRY_KEY() {
		return FLURRY_KEY;
	}

	/**
	 * The screen in front, set each time a screen is resumed.
	 */
	public static void setCurrentContext(Context context) {
		mCurrentContext = context;
	}
}
