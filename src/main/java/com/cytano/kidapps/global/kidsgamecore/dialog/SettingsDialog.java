/*
 * Lets the splash cache the settings dialog's image through the shared dialog caching path, which
 * costs one progress step.
 */
package com.cytano.kidapps.global.kidsgamecore.dialog;

import android.app.Activity;
import android.widget.ProgressBar;

/**
 * The settings dialog. The splash caches its image.
 */
public class SettingsDialog {

	public static void setImageToCache(Activity activity, ProgressBar bar) {
		AlertMessageDialog.setDialogImageToCache(activity, bar, "R.drawable.settings_dialog");
	}
}
