/*
 * Turns dotted resource names into ids at run time by looking them up in the calling context's own
 * package, and passes a context on to the configuration.
 */
package com.cytano.kidapps.global.utils.manager;

import android.content.Context;

import com.cytano.kidapps.global.utils.configuration.ConfigurationAPP;

/**
 * Resolves resource ids by name, so the shared code runs in any app that holds the resources.
 */
public class SettingsHelper {

	/**
	 * name is "R.type.entry", such as "R.id.back_button". Returns 0 when there is no such
	 * resource.
	 */
	public static int getId(String name, Context context) {
		// Only the second and third parts are used: "R.raw.click" gives type raw and entry click.
		// A name with fewer than two dots has no parts[2] and throws
		// ArrayIndexOutOfBoundsException.
		String[] parts = name.split("\\.");
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}

	/**
	 * Makes the resumed screen the configuration's current context.
	 */
	public static void initConfig(Context context) {
		ConfigurationAPP.setCurrentContext(context);
	}
}
