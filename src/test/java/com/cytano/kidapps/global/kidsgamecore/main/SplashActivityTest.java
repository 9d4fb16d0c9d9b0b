/*
 * Runs the launcher splash end to end under Robolectric and checks what it leaves behind: the
 * first-opening preference, the loaded levels, the progress bar, the disk cache, the analytics
 * lines and the screen it opens. Tests that should skip the first-launch path write the
 * firstOpening2 preference first. Others hold back the video surface or block the cache folder to
 * see how the loader waits. The last test calls FlurryHelper.addError directly with null and
 * ordinary arguments.
 */
package com.cytano.kidapps.global.kidsgamecore.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.cytano.kidapps.global.kidsgamecore.Host;
import com.cytano.kidapps.global.kidsgamecore.game.GameSettings;
import com.cytano.kidapps.global.kidsgamecore.mainmenu.MainScreenActivity;
import com.cytano.kidapps.global.utils.manager.CacheUtil;
import com.cytano.kidapps.global.utils.manager.SettingsHelper;
import com.cytano.kidapps.global.utils.statistics.FlurryHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private static void markOpenedBefore() {
		Context app = Host.app();
		// The key and value are the ones a first launch writes, so the next launch counts as a
		// repeat.
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
				.putString("firstOpening2", "not first").commit();
	}

	@Test
	public void firstLaunchFillsTheCachesAndOpensTheMainMenu() throws Exception {
		Activity splash = Host.launch();
		ProgressBar bar = splash.findViewById(SettingsHelper.getId("R.id.progressbar", splash));

		Intent next = Host.nextStartedActivity(20000);

		assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// isFirstOpening stays true through the first launch's hand-over, while the stored
		// preference marks later starts as repeats.
		assertTrue(SplashActivity.isFirstOpening);
		assertEquals("not first", splash.getSharedPreferences(splash.getPackageName(), Context.MODE_PRIVATE)
				.getString("firstOpening2", ""));
		assertEquals(40, GameSettings.getInstance().mLevels.size());
		assertTrue("progress " + bar.getProgress(), bar.getProgress() > 200);
		assertTrue(CacheUtil.getInstance().getImageCount() > 200);
		// saveCurrentCacheSize returns true only when the images folder exists and the preference
		// commit succeeds, so this also shows that init ran.
		assertTrue(CacheUtil.getInstance().saveCurrentCacheSize(splash));
	}

	@Test
	public void onAFirstLaunchTheScreenAnswersWhileTheLoadedAdWaitsForTheLoader() throws Exception {
		// Without its surface the video has not played, so the loader waits for it past the ad's 5 s.
		Activity splash = Host.start();
		// Each idle call is timed; a step of a second or more would mean the loader's wait ran on
		// the main thread.
		long slowest = 0;
		// 6.5 s covers the ad's 5 s plus a margin; the sleep in the loop update gives background
		// threads time between idles.
		for (long end = System.currentTimeMillis() + 6500; System.currentTimeMillis() < end; Thread.sleep(50)) {
			long start = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idle();
			slowest = Math.max(slowest, System.currentTimeMillis() - start);
		}
		assertTrue("the main thread was held " + slowest + " ms", slowest < 1000);

		// Only once the surface exists does the video play and the loader go on to the main menu.
		Host.createSurface(splash);
		Intent next = Host.nextStartedActivity(10000);
		assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void repeatLaunchShowsTheInterstitialThenOpensTheMainMenu() throws Exception {
		markOpenedBefore();
		Activity splash = Host.launch();

		Intent next = Host.nextStartedActivity(20000);

		assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
		// A repeat launch leaves isFirstOpening false.
		assertTrue(!SplashActivity.isFirstOpening);
	}

	@Test
	public void withoutAVideoTheStaticSplashShowsAndTheLoaderDoesNotWaitForIt() throws Exception {
		markOpenedBefore();
		long start = System.currentTimeMillis();
		Activity splash = Host.launch();
		// One idle lets the splash finish its posted work before the visibility checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.VISIBLE, splash.findViewById(SettingsHelper.getId("R.id.splashscreen", splash)).getVisibility());
		assertEquals(View.VISIBLE, splash.findViewById(SettingsHelper.getId("R.id.progressbar", splash)).getVisibility());
		Host.nextStartedActivity(20000);
		// If no activity started, the call above would run its full 20 s and break this 15 s
		// bound, so the loader did not wait for a video.
		assertTrue(System.currentTimeMillis() - start < 15000);
	}

	@Test
	public void purchasesAreReadAtStartAndReleaseTheLoader() throws Exception {
		markOpenedBefore();
		// Log times become wall-clock milliseconds, so the two latch messages below can be
		// subtracted.
		ShadowLog.setTimeSupplier(() -> String.valueOf(System.currentTimeMillis()));
		Host.launch();

		Intent next = Host.nextStartedActivity(20000);

		assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
		// The loader's wait for the billing callback, which would last 5 s without it.
		long waitStart = 0;
		long waitEnd = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MAP_GAME")) {
			// The loader logs one message before and one after its latch wait under tag MAP_GAME;
			// the gap between them is how long it waited.
			if (item.msg.equals("mLatch.await(5, TimeUnit.SECONDS)")) {
				waitStart = Long.parseLong(item.timeString);
			} else if (item.msg.equals(" GO mLatch.await(5, TimeUnit.SECONDS)")) {
				waitEnd = Long.parseLong(item.timeString);
			}
		}
		assertTrue(waitStart > 0);
		// A gap under one second means the billing callback released the latch, not the 5 s
		// timeout.
		assertTrue(waitEnd - waitStart < 1000);
	}

	@Test
	public void whenTheCacheCannotBeSetUpTheSplashStays() throws Exception {
		markOpenedBefore();
		// A file where the cache folder belongs.
		assertTrue(new File(Host.app().getCacheDir(), "images").createNewFile());
		// CacheUtil.init finds a file where the folder belongs, cannot create the directory and
		// returns false.
		Activity splash = Host.launch();

		// The interstitial's own wait is 5 s: nothing may start after it either.
		assertNull(Host.nextStartedActivity(6500));
		// The splash stays open instead of finishing.
		assertTrue(!splash.isFinishing());
	}

	@Test
	public void splashEventsReachTheAnalyticsWithTheirTiming() throws Exception {
		markOpenedBefore();
		Host.launch();
		Host.nextStartedActivity(20000);

		String events = Host.analytics();
		assertTrue(events, events.contains("session started, key kidsgame-analytics"));
		assertTrue(events, events.contains("event Screen:Splash; Event:Showed (timed)"));
		assertTrue(events, events.contains("event Loading Images Time (timed)"));
		// Lines are matched by content, not order; the timed event's end line must carry a
		// duration in ms.
		assertTrue(events, events.matches("(?s).*event Loading Images Time ended after \\d+ ms.*"));
	}

	@Test
	public void addErrorLogsAndNeverThrows() {
		// All-null arguments log one entry under tag ERRORID_NULL with message MESSAGE_NULL; with
		// an id, the entry goes under that id and carries the throwable.
		FlurryHelper.addError(null, null, null);
		FlurryHelper.addError("id", "message", new RuntimeException("boom"));

		assertEquals(1, ShadowLog.getLogsForTag("ERRORID_NULL").size());
		assertEquals("MESSAGE_NULL", ShadowLog.getLogsForTag("ERRORID_NULL").get(0).msg);
		assertEquals("boom", ShadowLog.getLogsForTag("id").get(0).throwable.getMessage());
	}
}
