/*
 * Drives the main menu through one session: the activity is built, the play button gets real touch
 * events, a share goes to an installed weibo component, and then back is pressed. Each step reads
 * what the activity started through its Robolectric shadow. The shadow hands out started intents
 * one at a time, oldest first, so the share check sees only the share intent.
 */
package com.cytano.kidapps.global.kidsgamecore.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytano.kidapps.global.kidsgamecore.secondmenu.SecondMenuScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

	@Test
	public void playOpensTheGameTypesShareSendsTheLinkAndBackLeaves() {
		MainScreenActivity menu = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		RelativeLayout container = menu.findViewById(menu.getId("R.id.secondMenuContainer"));
		assertEquals(3, container.getChildCount());

		// A real press: highlighted while down, and the click still reaches the button.
		ImageView play = menu.findViewById(menu.getId("R.id.play_button"));
		long time = SystemClock.uptimeMillis();
		play.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertNotNull(play.getColorFilter());
		play.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5, 5, 0));
		assertNull(play.getColorFilter());
		// The click is posted when the finger lifts, so the main looper must run it before the
		// started activity can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SecondMenuScreenActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// Registering the weibo component first is what lets the share intent below name it as its
		// target.
		ShareUtilTest.install(ShareUtil.sinaPackage, ShareUtil.sinaClassName);
		menu.findViewById(menu.getId("R.id.share_button")).performClick();
		Intent shared = shadowOf(menu).getNextStartedActivity();
		assertEquals(ShareUtil.sinaClassName, shared.getComponent().getClassName());
		String url = menu.getString(menu.getId("R.string.store_url"));
		// The store URL appears twice, once after the colon and once in brackets.
		assertEquals("Look at this game for kids: " + url + " (" + url + ")", shared.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("A game for kids", shared.getStringExtra(Intent.EXTRA_SUBJECT));

		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}
}
