/*
 * Launcher splash that sets a new PurchaseActivity as the splash's base before super.onCreate, so
 * the base is in place for the inherited creation.
 */
package com.cytano.kidapps.global.kidsgamecore.main;

import android.os.Bundle;

import com.cytano.kidapps.global.utils.purchases.activity.PurchaseActivity;

/**
 * The launcher: the splash with the app's own helpers, followed by the main menu.
 */
public class StartActivity extends SplashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setBase(new PurchaseActivity());
		super.onCreate(savedInstanceState);
	}
}
