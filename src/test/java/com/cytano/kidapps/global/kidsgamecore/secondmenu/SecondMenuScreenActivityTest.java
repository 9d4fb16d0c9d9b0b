/*
 * Tests the game-type menu. Its two type buttons and back button are placed by screen size, and
 * each type button starts the level menu with its own type number. On a device that reports low
 * RAM, the activity drops its views on pause and rebuilds them on resume. The controller is kept
 * so that test can drive the lifecycle.
 */
package com.cytano.kidapps.global.kidsgamecore.secondmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.cytano.kidapps.global.kidsgamecore.smallslider.SmallSliderMenuActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SecondMenuScreenActivityTest {

	private ActivityController<SecondMenuScreenActivity> controller;
	private SecondMenuScreenActivity menu;
	private RelativeLayout container;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(SecondMenuScreenActivity.class).setup();
		menu = controller.get();
		container = menu.findViewById(menu.getId("R.id.secondMenuContainer"));
	}

	/**
	 * Reads the left margin when left is true and the top margin otherwise; the view must sit in a
	 * RelativeLayout or the cast fails.
	 */
	private static int margin(android.view.View view, boolean left) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		return left ? params.leftMargin : params.topMargin;
	}

	@Test
	public void eachTypeOpensItsLevelMenuAndBackFinishes() {
		assertEquals(4, container.getChildCount());
		// On 640 x 360: ratio 640 / 1280 * 0.75; the type buttons 1.3 times that, centred on a
		// quarter and three quarters of the width; back inset by half its height.
		android.view.View first = menu.findViewById(menu.getId("R.id.first_type_game"));
		android.view.View second = menu.findViewById(menu.getId("R.id.second_type_game"));
		android.view.View back = menu.findViewById(menu.getId("R.id.back_button"));
		// 73 and 393 are each 87 short of 160 and 480, the quarter and three-quarter points of
		// 640, so both buttons are 174 px wide. The back button's inset of 18 means it is 36 px
		// high.
		assertEquals(Arrays.asList(73, 134, 393, 134, 18, 18), Arrays.asList(margin(first, true), margin(first, false),
				margin(second, true), margin(second, false), margin(back, true), margin(back, false)));

		first.performClick();
		Intent level = shadowOf(menu).getNextStartedActivity();
		assertEquals(SmallSliderMenuActivity.class.getName(), level.getComponent().getClassName());
		// getIntExtra falls back to 0, so a missing extra fails this check instead of passing.
		assertEquals(1, level.getIntExtra("type", 0));
		second.performClick();
		assertEquals(2, shadowOf(menu).getNextStartedActivity().getIntExtra("type", 0));

		back.performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void onALowMemoryDeviceTheImagesAreFreedOnPauseAndDrawnOnResume() {
		shadowOf((ActivityManager) menu.getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);

		controller.pause();
		assertEquals(0, container.getChildCount());
		assertFalse(menu.isCreated());

		controller.resume();
		assertEquals(4, container.getChildCount());
		assertTrue(menu.isCreated());
	}
}
