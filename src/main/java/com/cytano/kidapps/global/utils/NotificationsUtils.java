/*
 * A lazily created singleton whose getInstance also cancels all notifications the app is showing.
 */
package com.cytano.kidapps.global.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's notifications. Each screen asks for it when it is created or resumed: the player is in
 * the app, so the notifications shown so far are taken away.
 */
public class NotificationsUtils {

	private static NotificationsUtils _instance;

	public static synchronized NotificationsUtils getInstance(Context context) {
		// synchronized keeps two threads from creating two instances. The cancel that follows runs
		// on every call, not only the first.
		if (_instance == null) {
			_instance = new NotificationsUtils();
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		return _instance;
	}
}
