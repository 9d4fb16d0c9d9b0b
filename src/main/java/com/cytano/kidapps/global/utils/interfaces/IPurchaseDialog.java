/*
 * Contract for the purchase dialog; its single method caches the dialog's images and moves the
 * splash's progress bar on.
 */
package com.cytano.kidapps.global.utils.interfaces;

import android.app.Activity;
import android.widget.ProgressBar;

/**
 * The in-app purchase dialog. The splash caches its images.
 */
public interface IPurchaseDialog {

	void setImageToCache(Activity activity, ProgressBar bar);
}
