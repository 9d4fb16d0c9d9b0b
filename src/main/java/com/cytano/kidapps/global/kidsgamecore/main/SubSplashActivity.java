package com.cytano.kidapps.global.kidsgamecore.main;

/**
 * Timing marks of the menus' loading, read by their logs.
 */
public class SubSplashActivity {

	/**
	 * When the game type was chosen.
	 */
	public static long timeTest;
}
