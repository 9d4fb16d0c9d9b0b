/*
 * Runs the whole start-up as one Robolectric test and prints each screen's class. It launches the
 * splash, then builds each activity the app starts in turn until the main menu appears. Each wait
 * lasts up to 30 s; if no activity starts in that time, the AssertionError names the last screen
 * reached.
 */
package com.cytano.kidapps.global.kidsgamecore;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app in Robolectric from its launcher until the main menu opens, and prints
 * the screens it passes. mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Activity screen = Host.launch();
		System.out.println("screen: " + screen.getClass().getName());
		Intent next;
		while ((next = Host.nextStartedActivity(30000)) != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			System.out.println("screen: " + screen.getClass().getName());
			// The simple name is compared, so the check does not depend on the package.
			if (screen.getClass().getSimpleName().equals("MainScreenActivity")) {
				System.out.println("the main menu is open");
				return;
			}
		}
		throw new AssertionError("no screen after " + screen.getClass().getName());
	}
}
