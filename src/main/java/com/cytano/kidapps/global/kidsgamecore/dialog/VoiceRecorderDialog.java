/*
 * Lets the splash cache the voice recorder dialog's image through the shared dialog caching path,
 * which moves the progress bar on by one step.
 */
package com.cytano.kidapps.global.kidsgamecore.dialog;

import android.app.Activity;
import android.widget.ProgressBar;

/**
 * The voice recorder dialog of the builds that have one. The splash caches its image.
 */
public class VoiceRecorderDialog {

	public static void setImageToCache(Activity activity, ProgressBar bar) {
		AlertMessageDialog.setDialogImageToCache(activity, bar, "R.drawable.voice_recorder_dialog");
	}
}
