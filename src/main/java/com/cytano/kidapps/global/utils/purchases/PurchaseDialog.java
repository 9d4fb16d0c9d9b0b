/*
 * Lets the splash cache the purchase dialog's image by passing the drawable name, the activity and
 * the progress bar to fill on to AlertMessageDialog.
 */
package com.cytano.kidapps.global.utils.purchases;

import android.app.Activity;
import android.widget.ProgressBar;

import com.cytano.kidapps.global.kidsgamecore.dialog.AlertMessageDialog;
import com.cytano.kidapps.global.utils.interfaces.IPurchaseDialog;

/**
 * The in-app purchase dialog's images, cached by the splash.
 */
public class PurchaseDialog implements IPurchaseDialog {

	@Override
	public void setImageToCache(Activity activity, ProgressBar bar) {
		AlertMessageDialog.setDialogImageToCache(activity, bar, "R.drawable.purchase_dialog");
	}
}
