/*
 * Per-screen scale factors selected by the constants below. getDiff ignores both the screen and
 * the context and returns 1, so multiplying by it changes nothing.
 */
package com.cytano.kidapps.global.utils.configuration;

import android.content.Context;

/**
 * Extra scale factors of single screens, on top of the ratio each screen computes from the
 * screen size. No screen of this build is scaled, so every factor is 1.
 */
public class ConfigurationDiffRatio {

	public static final int SECOND_MENU_SCREEN = 1;
	public static final int SLIDER_SMALL_MENU_SCREEN = 2;

	public static float getDiff(int screen, Context context) {
		return 1f;
	}
}
