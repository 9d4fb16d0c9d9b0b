/*
 * Holds the owed-interstitial flag and caches the slider's level pictures during the splash.
 * BaseActivity.onResume reads the flag and clears it.
 */
package com.cytano.kidapps.global.kidsgamecore.slidermenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.ProgressBar;

import com.cytano.kidapps.global.kidsgamecore.game.GameActivity;
import com.cytano.kidapps.global.kidsgamecore.game.GameLogic;
import com.cytano.kidapps.global.utils.manager.BitmapHelper;
import com.cytano.kidapps.global.utils.manager.CacheUtil;

/**
 * The large level slider's images and its owed interstitial.
 */
public class SliderMenuActivity {

	/**
	 * Set when an interstitial is owed after the game; the next screen shown shows it and clears
	 * this.
	 */
	public static boolean needToShow;

	/**
	 * Caches the 20 level pictures of the type ("ai" for type 1, "bi" otherwise) at the game
	 * screen's scale under the "size1" key, one progress step each.
	 */
	public static void setImageToCache(Activity activity, ProgressBar bar, int type) {
		String pref = type == 1 ? "ai" : "bi";
		for (int i = 1; i <= GameLogic.LEVELS; i++) {
			// Example: level 3 of type 2 is named level3bi. A name that doesn't exist yields id 0.
			int resId = BitmapHelper.getIdByString("level" + i + pref, activity);
			Point size = BitmapHelper.getImageNewSize(activity, resId, GameActivity.getRatio(activity));
			// The size1 key keeps these scaled copies apart from any other cached copy of the same
			// resource.
			BitmapHelper.addImageToDiskCache(activity, resId, "size1", size, Bitmap.CompressFormat.JPEG, false);
			CacheUtil.getInstance().increaseProgressBar(bar);
		}
	}
}
