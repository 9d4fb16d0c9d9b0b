/*
 * Drives the app under Robolectric as a device would. It makes every media source playable, gives
 * the installed package a signature, resolves the manifest's launch intent and sets that activity
 * up. The surface callbacks of the splash's SurfaceView are fired separately, so a test can hold
 * the video back. nextStartedActivity pumps the main looper against a wall-clock deadline, since
 * the app's loader works on other threads and posts back. analytics gathers the log lines written
 * under the FlurryAgent tag.
 */
package com.cytano.kidapps.global.kidsgamecore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cytano.kidapps.global.utils.manager.SettingsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part, as the device plays it: it starts the launcher from the manifest, creates the
 * splash's surface, runs the main looper and hands over the activities the app starts.
 */
public class Host {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The device's media framework: every sound and music file can be played.
	 */
	public static void playAllMedia() {
		// Every source gets a 1000 ms duration and a 0 ms preparation delay, so MediaPlayer.create
		// succeeds instead of failing on an unknown source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Starts the launcher activity that the manifest names, and creates its video surface.
	 */
	public static Activity launch() throws Exception {
		Activity splash = start();
		createSurface(splash);
		return splash;
	}

	/**
	 * Starts the launcher activity that the manifest names; its video surface is not there yet.
	 */
	public static Activity start() throws Exception {
		playAllMedia();
		// An installed app is signed.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
				new Signature[] { new Signature("0123456789abcdef") };
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// The class comes from the launch intent's component, so the test follows whatever
		// launcher the manifest declares.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible in turn.
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/**
	 * The device creates the splash's video surface.
	 */
	public static void createSurface(Activity splash) {
		SurfaceView surface = splash.findViewById(SettingsHelper.getId("R.id.surface", splash));
		// Every registered SurfaceHolder callback receives surfaceCreated, the call a real surface
		// makes when it becomes ready.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
	}

	/**
	 * What reached the analytics stand-in, one line an event.
	 */
	public static String analytics() {
		StringBuilder out = new StringBuilder();
		// Only the message text is kept, one per line, in log order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			out.append(item.msg).append('\n');
		}
		return out.toString();
	}

	/**
	 * Runs the main looper until the app starts an activity, for at most timeoutMs; null when none
	 * started.
	 */
	public static Intent nextStartedActivity(long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// idle runs only the tasks already due on the main looper; the sleep below gives
			// background threads time to post more before the next round. The limit is wall-clock
			// time, so 20000 ms allows roughly 400 rounds of 50 ms.
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity consumes the intent, so a later call does not return it
			// again.
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}
}
