/*
 * Supplies the splash with the purchase helper and purchase dialog, the ad helper and the class of
 * the screen to start next.
 */
package com.cytano.kidapps.global.utils.interfaces;

/**
 * What the splash needs from the app: its helpers and the screen after it.
 */
public interface IBaseActivity {

	IPurchaseHelper getPurchaseHelper();

	IPurchaseDialog getPurchaseDialog();

	IAdvHelper getAdvHelper();

	Class<?> getNextActivity();
}
