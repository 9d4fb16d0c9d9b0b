/*
 * Caches dialog images for the splash. setImageToCache passes the alert dialog's drawable name to
 * setDialogImageToCache, and the settings and voice recorder dialogs call that same method. Each
 * image is decoded, scaled by the game screen's ratio, stored as PNG in the disk cache only, and
 * then moves the progress bar on by one step.
 */
package com.cytano.kidapps.global.kidsgamecore.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ProgressBar;

import com.cytano.kidapps.global.kidsgamecore.game.GameActivity;
import com.cytano.kidapps.global.utils.manager.BitmapHelper;
import com.cytano.kidapps.global.utils.manager.CacheUtil;
import com.cytano.kidapps.global.utils.manager.SettingsHelper;

/**
 * The message dialog. The splash caches its image.
 */
public class AlertMessageDialog {

	public static void setImageToCache(Activity activity, ProgressBar bar) {
		setDialogImageToCache(activity, bar, "R.drawable.alert_dialog");
	}

	/**
	 * Caches a dialog's image, scaled like the game screen, in one progress step.
	 */
	public static void setDialogImageToCache(Activity activity, ProgressBar bar, String name) {
		// The name is turned into a resource id first, because both the size lookup and the cache
		// entry use the id.
		int resId = SettingsHelper.getId(name, activity);
		BitmapHelper.addImageToDiskCache(activity, resId,
				BitmapHelper.getImageNewSize(activity, resId, GameActivity.getRatio(activity)),
				Bitmap.CompressFormat.PNG, false);
		CacheUtil.getInstance().increaseProgressBar(bar);
	}
}
