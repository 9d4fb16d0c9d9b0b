/*
 * Timed events keep their start time until endTimedEvent logs the elapsed milliseconds;
 * setLogEvents mutes only event lines, while setLogEnabled mutes every line.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK: only the members the app calls. It sends nothing: it
 * keeps the open sessions and the running timed events, and writes every session and event, with
 * its parameters, to the log under the tag "FlurryAgent".
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private static int sSessions;
	private static final Map<String, Long> sTimedEvents = new HashMap<String, Long>();
	private static boolean sLogEnabled = true;
	private static boolean sLogEvents = true;

	private static void log(String message) {
		if (sLogEnabled) {
			Log.i(TAG, message);
		}
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		sSessions++;
		log("session started, key " + apiKey + ", open sessions " + sSessions);
	}

	public static synchronized void onEndSession(Context context) {
		sSessions--;
		log("session ended, open sessions " + sSessions);
	}

	public static void logEvent(String eventId, boolean timed) {
		logEvent(eventId, null, timed);
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		if (timed) {
			sTimedEvents.put(eventId, System.currentTimeMillis());
		}
		if (sLogEvents) {
			log("event " + eventId + (parameters == null ? "" : " " + parameters) + (timed ? " (timed)" : ""));
		}
	}

	public static synchronized void endTimedEvent(String eventId) {
		Long start = sTimedEvents.remove(eventId);
		if (start != null && sLogEvents) {
			log("event " + eventId + " ended after " + (System.currentTimeMillis() - start) + " ms");
		}
	}

	public static void onPageView() {
		log("page view");
	}

	public static void setLogEnabled(boolean enabled) {
		sLogEnabled = enabled;
	}

	public static void setLogEvents(boolean logEvents) {
		sLogEvents = logEvents;
	}

	public static void setCaptureUncaughtExceptions(boolean capture) {
		log("capture uncaught exceptions " + capture);
	}
}
