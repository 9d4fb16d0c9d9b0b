/*
 * Checks the drag-and-place game on Robolectric's 640 x 360 screen. Each test starts GameActivity
 * at type 1, level 1, with cleared sounds and freshly read level settings. Item views are found by
 * their GameSettings.Level.Item tags and driven with synthetic touch sequences. Sounds are checked
 * on the helper's private SoundPool through reflection, and analytics through the log lines Host
 * collects. Other tests cover the level settings' JSON round trip, the snap distance, and the
 * next-level rule with and without the boards purchase.
 */
package com.cytano.kidapps.global.kidsgamecore.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytano.kidapps.global.kidsgamecore.Host;
import com.cytano.kidapps.global.kidsgamecore.smallslider.SmallSliderMenuActivity;
import com.cytano.kidapps.global.utils.interfaces.PurchaseSKU;
import com.cytano.kidapps.global.utils.manager.BitmapHelper;
import com.cytano.kidapps.global.utils.manager.SettingsHelper;
import com.cytano.kidapps.global.utils.manager.SoundsGameHelper;
import com.cytano.kidapps.global.utils.purchases.PurchaseHelper;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private ActivityController<GameActivity> controller;
	private GameActivity game;
	private RelativeLayout container;

	@Before
	public void setUp() {
		// The splash has emptied the sounds and read the levels.
		SoundsGameHelper.getInstance().clearAll();
		GameSettings.loadSettings(Host.app());
		// Type 1 and level 1 choose the first level of the first type; the container looked up
		// below holds its place and item views.
		Intent intent = new Intent(Host.app(), GameActivity.class).putExtra("type", 1).putExtra("level", 1);
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		game = controller.get();
		container = game.findViewById(game.getId("R.id.secondMenuContainer"));
	}

	private List<View> items() {
		// Items are told apart from the other children by the type of their tag.
		return BitmapHelper.findViewsByObjectType(GameSettings.Level.Item.class, container);
	}

	private static List<Integer> place(View view) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// The order is left margin, top margin, width, height, so one list comparison checks both
		// position and size.
		return Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height);
	}

	private static void drag(View view, int dx, int dy) {
		long time = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0, 0 }, { MotionEvent.ACTION_MOVE, dx, dy },
				{ MotionEvent.ACTION_UP, dx, dy } }) {
			// The down event is at (200, 200), and the move and up events are at (200 + dx, 200 +
			// dy), all stamped with the same time.
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, step[0], 200 + step[1], 200 + step[2], 0));
		}
	}

	/**
	 * Drags the item so that its centre lands on its place's centre, off by (offX, offY).
	 */
	private static void dragHome(View item, int offX, int offY) {
		GameSettings.Level.Item setting = (GameSettings.Level.Item) item.getTag();
		List<Integer> now = place(item);
		// The ratio is 360 / 720 on a 640 x 360 screen; items are 160 px, so 80 at their place.
		drag(item, setting.destination.x / 2 + 40 - now.get(0) - now.get(2) / 2 + offX,
				setting.destination.y / 2 + 40 - now.get(1) - now.get(3) / 2 + offY);
	}

	private boolean played(String sound) {
		SoundPool pool = ReflectionHelpers.getField(SoundsGameHelper.getInstance(), "mSoundPool");
		return shadowOf(pool).wasResourcePlayed(SettingsHelper.getId("R.raw." + sound, game));
	}

	@Test
	public void itemsStandAtTheirSourcesAndSnapToTheirPlaces() {
		List<View> items = items();
		// Level 1 of type 1 has three items; the first has id 1, stands at half its source
		// coordinates and is 48 px square.
		assertEquals(3, items.size());
		GameSettings.Level.Item first = (GameSettings.Level.Item) items.get(0).getTag();
		assertEquals(1, first.id);
		assertEquals(Arrays.asList(first.source.x / 2, first.source.y / 2, 48, 48), place(items.get(0)));
		// The places are drawn faded under the items.
		assertEquals(Arrays.asList(first.destination.x / 2, first.destination.y / 2, 80, 80), place(container.getChildAt(2)));
		assertEquals(0.3f, container.getChildAt(2).getAlpha(), 0.001f);

		// 40 px on this screen is past the 30 px snap distance at ratio 0.5, so the item keeps its
		// 48 px size and its sound does not play.
		dragHome(items.get(1), 40, 0);
		assertEquals(48, place(items.get(1)).get(2).intValue());
		assertFalse(played("item_sound_2"));

		// An offset of (20, 20) is about 28.3 px from the centre, within 30, so the item snaps to
		// its place's exact position and 80 px size and plays item_sound_1.
		dragHome(items.get(0), 20, 20);
		assertEquals(Arrays.asList(first.destination.x / 2, first.destination.y / 2, 80, 80), place(items.get(0)));
		assertTrue(played("item_sound_1"));
	}

	@Test
	public void placingTheLastItemFinishesTheLevelAndTheNextFollows() {
		// The game logic is read from GameActivity's private field to check its passed-level
		// count.
		GameLogic logic = ReflectionHelpers.getField(game, "mGameLogic");
		for (View item : items()) {
			// With zero offset each item lands exactly on its place, so all three are placed and
			// level 1 ends.
			dragHome(item, 0, 0);
		}

		assertEquals(1, logic.passedLvls);
		assertTrue(played("level_done"));
		// The pattern accepts Level and Type in either order in the printed parameter map.
		assertTrue(Host.analytics(), Host.analytics().matches(
				"(?s).*event Screen:Game; Event:Played Level \\{(Level=1, Type=1|Type=1, Level=1)\\}.*"));
		// Afterwards the container again holds three items, and the first one's bitmap comes from
		// drawable level2a_item1, so level 2 of the same type has been loaded.
		assertEquals(3, items().size());
		assertTrue(shadowOf(((BitmapDrawable) ((ImageView) items().get(0)).getDrawable()).getBitmap())
				.getDescription().contains("drawable/level2a_item1"));
	}

	@Test
	public void backLeavesTheGameForTheLevelMenuWithItsMusic() {
		// The music player must be creatable before the level menu is set up.
		Host.playAllMedia();
		Intent toLevels = new Intent(Host.app(), SmallSliderMenuActivity.class).putExtra("type", 1);
		ActivityController<SmallSliderMenuActivity> levels = Robolectric.buildActivity(SmallSliderMenuActivity.class, toLevels).setup();
		// The level menu is paused and stopped, as it would be behind the game.
		levels.pause().stop();

		game.findViewById(game.getId("R.id.back_button")).performClick();
		assertTrue(game.isFinishing());
		// The finished game is destroyed before the level menu restarts and resumes, the order a
		// back press produces; the music is expected to be playing once the menu resumes.
		controller.pause().stop().destroy();
		levels.restart().resume();

		assertTrue(Host.analytics().matches("(?s).*event Screen:Game; Event:Terminated Level \\{.*Level=1.*\\}.*"));
		android.media.MediaPlayer music = ReflectionHelpers.getStaticField(
				com.cytano.kidapps.global.utils.manager.SoundsManager.class, "mBackGround");
		assertTrue(music.isPlaying());
	}

	@Test
	public void levelSettingsAreFoundSavedAndReadBack() throws Exception {
		GameSettings settings = GameSettings.getInstance();
		// Level 20 of type 2 exists and level 21 of type 1 does not, matching the 40 saved entries
		// below: two types of 20 levels each.
		assertEquals(2, settings.getLevelSetting(20, 2).type.intValue());
		assertNull(settings.getLevelSetting(21, 1));

		// Setting the record on the returned object changes what saveSettings writes, so
		// getLevelSetting returns the object held in mLevels rather than a copy.
		settings.getLevelSetting(3, 1).record = 7;
		settings.saveSettings();

		FileInputStream in = Host.app().openFileInput("levelsSettings.json");
		JSONArray saved = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		// Entries are compared with mLevels in order, field by field, including each item's source
		// zoom as a double.
		assertEquals(40, saved.length());
		for (int i = 0; i < saved.length(); i++) {
			GameSettings.Level level = settings.mLevels.get(i);
			JSONObject json = saved.getJSONObject(i);
			assertEquals(Arrays.asList(level.type, level.level, level.sound), Arrays.asList(json.getInt("type"),
					json.getInt("level"), json.getString("sound")));
			for (int j = 0; j < level.items.size(); j++) {
				GameSettings.Level.Item item = level.items.get(j);
				JSONObject jsonItem = json.getJSONArray("items").getJSONObject(j);
				assertEquals(Arrays.asList(item.id, item.soundName, item.source.x, item.source.y, item.destination.x,
						item.destination.y, (double) item.sourceZoom), Arrays.asList(jsonItem.getInt("id"),
						jsonItem.getString("soundName"), jsonItem.getInt("sourceX"), jsonItem.getInt("sourceY"),
						jsonItem.getInt("destinationX"), jsonItem.getInt("destinationY"), jsonItem.getDouble("sourceZoom")));
			}
		}

		// The next start reads the saved records.
		GameSettings.loadSettings(Host.app());
		assertEquals(7, settings.getLevelSetting(3, 1).record.intValue());
	}

	@Test
	public void itemsSnapOnlyWithinTheDistance() {
		// 60 px of the background is 30 on this screen.
		assertTrue(GameLogic.isNear(118, 84, 100, 60, 0.5f));
		assertFalse(GameLogic.isNear(118, 85, 100, 60, 0.5f));
	}

	@Test
	public void theNextLevelIsTheNextOpenOneAndTheFirstFollowsTheLast() {
		PurchaseHelper purchases = PurchaseHelper.getInstance();
		// Without the boards purchase only levels 1 to 5 are open, so 1 leads to 2 and 5 wraps to
		// 1. With the purchase, 5 leads to 6 and the last level, 20, wraps to 1.
		assertEquals(Arrays.asList(2, 1), Arrays.asList(GameLogic.getNextLevel(1, purchases), GameLogic.getNextLevel(5, purchases)));
		purchases.setBoughtSku(PurchaseSKU.getSkuBoards(), true);
		try {
			assertEquals(Arrays.asList(6, 1), Arrays.asList(GameLogic.getNextLevel(5, purchases), GameLogic.getNextLevel(20, purchases)));
		} finally {
			// The flag is reset in finally because PurchaseHelper is a singleton shared with later
			// tests.
			purchases.setBoughtSku(PurchaseSKU.getSkuBoards(), false);
		}
	}
}
