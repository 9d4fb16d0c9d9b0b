/*
 * Tests the level grid for one game type: twenty levels, each added as a border, a picture and an
 * icon after the first two children. Levels 1 to 5 are open, 6 to 10 are locked behind facebook
 * and 11 to 20 are plainly locked. Locks are counted by tag class or by the mask tags on the
 * pictures. The unlock calls are judged by what they remove and by the arrows they append. open
 * rebuilds the activity, replacing menu and container each time.
 */
package com.cytano.kidapps.global.kidsgamecore.smallslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytano.kidapps.global.kidsgamecore.Host;
import com.cytano.kidapps.global.kidsgamecore.game.GameActivity;
import com.cytano.kidapps.global.utils.interfaces.PurchaseSKU;
import com.cytano.kidapps.global.utils.manager.BitmapHelper;
import com.cytano.kidapps.global.utils.purchases.PurchaseHelper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallSliderMenuActivityTest {

	private SmallSliderMenuActivity menu;
	private RelativeLayout container;

	private void open(int type) {
		Intent intent = new Intent(Host.app(), SmallSliderMenuActivity.class).putExtra("type", type);
		menu = Robolectric.buildActivity(SmallSliderMenuActivity.class, intent).setup().get();
		container = menu.findViewById(menu.getId("R.id.secondMenuContainer"));
	}

	@After
	public void tearDown() {
		// PurchaseHelper is one shared instance that outlives each test, so the bought boards are
		// cleared here; otherwise later tests would see every level open.
		PurchaseHelper.getInstance().setBoughtSku(PurchaseSKU.getSkuBoards(), false);
	}

	/**
	 * After the background and the back button, each level adds its border, picture and icon.
	 */
	private View view(int level, int which) {
		// Level 1's border is child 2 and its icon child 4; level 20's icon is child 61, the last
		// of the 62.
		return container.getChildAt(2 + (level - 1) * 3 + which);
	}

	private static String image(View view) {
		// The Robolectric description of a bitmap names the drawable it was decoded from, which is
		// how these checks tell the images apart.
		return shadowOf(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()).getDescription();
	}

	private int count(Object tag) {
		return tag instanceof Class ? BitmapHelper.findViewsByObjectType((Class<?>) tag, container).size()
				: BitmapHelper.findViewsByTag(tag, container).size();
	}

	@Test
	public void theGridShowsOpenFacebookAndLockedLevels() {
		open(1);
		assertEquals(62, container.getChildCount());
		for (int level = 1; level <= 20; level++) {
			assertTrue(image(view(level, 1)), image(view(level, 1)).contains("drawable/level" + level + "ai"));
			String icon = level <= 5 ? "arrow_2" : level <= 10 ? "fb_lock" : "lock";
			// The trailing space ends the name there, so a drawable whose name merely starts like
			// the icon's does not match.
			assertTrue(image(view(level, 2)), image(view(level, 2)).contains("drawable/" + icon + " "));
			assertEquals(level <= 5 ? null : level <= 10 ? "masked_fb" : "masked", view(level, 1).getTag());
		}
		open(2);
		assertTrue(image(view(20, 1)).contains("drawable/level20bi"));
	}

	@Test
	public void theGridHasFourRowsOfFiveBelowTheBackButton() {
		open(1);
		// On 640 x 360 the back button strip is 100 high; each cell is 128 x 65 and holds a 58 px
		// border.
		RelativeLayout.LayoutParams first = (RelativeLayout.LayoutParams) view(1, 0).getLayoutParams();
		RelativeLayout.LayoutParams seventh = (RelativeLayout.LayoutParams) view(7, 0).getLayoutParams();
		RelativeLayout.LayoutParams last = (RelativeLayout.LayoutParams) view(20, 0).getLayoutParams();
		// Cells are 640 / 5 = 128 wide and (360 - 100) / 4 = 65 high. A 58 px border is inset (128
		// - 58) / 2 = 35 across and 100 + 3.5, cut to 103, down. Level 7 sits in the second row
		// and column at 163, 168; level 20 sits in the fifth column and fourth row at 547, 298.
		assertEquals(Arrays.asList(58, 35, 103, 163, 168, 547, 298), Arrays.asList(first.width, first.leftMargin,
				first.topMargin, seventh.leftMargin, seventh.topMargin, last.leftMargin, last.topMargin));
	}

	@Test
	public void anOpenLevelStartsTheGameALockedOneAnInterstitialAndBackFinishes() {
		open(2);
		view(3, 2).performClick();
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(Arrays.asList(2, 3), Arrays.asList(game.getIntExtra("type", 0), game.getIntExtra("level", 0)));

		view(12, 2).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		// The locked level starts nothing. AdMobHelper reports the interstitial closed as soon as
		// it is shown, so both events reach the analytics log at once.
		assertTrue(Host.analytics().contains("Screen:Interstitial; Event:Showed"));
		assertTrue(Host.analytics().contains("Screen:Interstitial; Event:Closed"));

		menu.findViewById(menu.getId("R.id.back_button")).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void buyingTheBoardsOpensEveryLevel() {
		open(1);
		PurchaseHelper.getInstance().setBoughtSku(PurchaseSKU.getSkuBoards(), true);

		menu.openAllBoards();

		assertEquals(0, count(SmallSliderMenuActivity.LevelLock.class));
		assertEquals(0, count("masked") + count("masked_fb"));
		assertNull(((ImageView) view(15, 1)).getDrawable().getColorFilter());
		// The new arrows come last, in level order.
		View arrow = container.getChildAt(container.getChildCount() - 1);
		assertTrue(image(arrow).contains("drawable/arrow_2 "));
		arrow.performClick();
		// The last arrow belongs to level 20, so clicking it starts that level.
		assertEquals(20, shadowOf(menu).getNextStartedActivity().getIntExtra("level", 0));
	}

	@Test
	public void facebookAndTapjoyOpenOnlyTheFacebookLevels() {
		for (int i = 0; i < 2; i++) {
			open(1);
			if (i == 0) {
				menu.openFBBoards();
			} else {
				menu.openTapJoyBoards();
			}
			assertEquals(10, count(SmallSliderMenuActivity.LevelLock.class));
			assertEquals(0, count("masked_fb"));
			assertEquals(10, count("masked"));
			// Only levels 6 to 10 gain arrows, appended in level order, so the fifth child from
			// the end is level 6's.
			View arrow = container.getChildAt(container.getChildCount() - 5);
			arrow.performClick();
			assertEquals(6, shadowOf(menu).getNextStartedActivity().getIntExtra("level", 0));
		}
	}
}
