/*
 * Checks the fixed screen order and how the menu music carries across screen changes, reading
 * SoundsManager's static player through reflection. The music test builds the type menu, the level
 * menu and the game in sequence with Robolectric controllers. It pauses and resumes them as
 * Android does when one screen opens over another. The music is expected on in the menus, off in
 * the game, and off when a menu pauses without handing over.
 */
package com.cytano.kidapps.global.kidsgamecore.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;

import com.cytano.kidapps.global.kidsgamecore.Host;
import com.cytano.kidapps.global.kidsgamecore.game.GameActivity;
import com.cytano.kidapps.global.kidsgamecore.game.GameSettings;
import com.cytano.kidapps.global.kidsgamecore.mainmenu.MainScreenActivity;
import com.cytano.kidapps.global.kidsgamecore.secondmenu.SecondMenuScreenActivity;
import com.cytano.kidapps.global.kidsgamecore.smallslider.SmallSliderMenuActivity;
import com.cytano.kidapps.global.utils.manager.SoundsManager;
import com.cytano.kidapps.global.utils.purchases.activity.PurchaseActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuMusicTest {

	private static boolean musicPlays() {
		MediaPlayer music = ReflectionHelpers.getStaticField(SoundsManager.class, "mBackGround");
		return music != null && music.isPlaying();
	}

	@Test
	public void theScreensFollowInOneOrder() {
		assertEquals(Arrays.asList(MainScreenActivity.class, SecondMenuScreenActivity.class,
				SmallSliderMenuActivity.class, GameActivity.class), Arrays.asList(new PurchaseActivity().getNextActivity(),
				new MainScreenActivity().getNextActivity(), new SecondMenuScreenActivity().getNextActivity(),
				new SmallSliderMenuActivity().getNextActivity()));
	}

	@Test
	public void theMusicGoesOnThroughTheMenusAndStopsInTheGameAndOutsideTheApp() {
		// Without this, MediaPlayer.create would return null for the unknown source, and
		// musicPlays would read false.
		Host.playAllMedia();
		// The splash has read the levels.
		GameSettings.loadSettings(Host.app());
		ActivityController<SecondMenuScreenActivity> types = Robolectric.buildActivity(SecondMenuScreenActivity.class).setup();
		assertTrue(musicPlays());

		// Choosing the first game type leads on to the level menu, so the type menu's pause leaves
		// the music playing.
		types.get().findViewById(types.get().getId("R.id.first_type_game")).performClick();
		types.pause();
		assertTrue(musicPlays());
		Intent toLevels = new Intent(Host.app(), SmallSliderMenuActivity.class).putExtra("type", 1);
		ActivityController<SmallSliderMenuActivity> levels = Robolectric.buildActivity(SmallSliderMenuActivity.class, toLevels).setup();
		assertTrue(musicPlays());

		// Even with the flag set on the level menu, the game's setup leaves the music off.
		levels.get().nonStopPlayingBackGround();
		levels.pause();
		Intent toGame = new Intent(Host.app(), GameActivity.class).putExtra("type", 1).putExtra("level", 1);
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, toGame).setup();
		assertFalse(musicPlays());

		game.pause();
		// Resuming the level menu restarts the same paused player.
		levels.resume();
		assertTrue(musicPlays());

		levels.pause();
		// This second pause of the level menu stops the music, so the flag set before the game did
		// not carry over.
		assertFalse(musicPlays());
	}
}
