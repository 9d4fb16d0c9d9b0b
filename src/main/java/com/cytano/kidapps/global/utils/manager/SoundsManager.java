/*
 * Plays menu audio through two channels: a MediaPlayer held in a static field and shared by all
 * screens for the looping music, and SoundsGameHelper's pool for the click. Creating, playing and
 * pausing the music are synchronized on the class, and loading does nothing once the player
 * exists. Any screen can therefore call playBackGround, and the track resumes from where
 * pauseBackGround left it.
 */
package com.cytano.kidapps.global.utils.manager;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ProgressBar;

/**
 * The menus' sounds: the looping menu music and the buttons' click.
 */
public class SoundsManager {

	private static MediaPlayer mBackGround;
	private final Activity mActivity;

	public SoundsManager(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Loads the menu music and the click sound, one progress step each.
	 */
	public void loadMainSounds(ProgressBar bar) {
		// Each load adds one step, so the splash's bar gains two steps here.
		loadBackGround(mActivity);
		CacheUtil.getInstance().increaseProgressBar(bar);
		SoundsGameHelper.getInstance().loadSound(mActivity, SettingsHelper.getId("R.raw.click", mActivity));
		CacheUtil.getInstance().increaseProgressBar(bar);
	}

	private static synchronized void loadBackGround(Context context) {
		if (mBackGround == null) {
			// null when the player can't open the music.
			mBackGround = MediaPlayer.create(context.getApplicationContext(),
					SettingsHelper.getId("R.raw.menu_music", context));
			if (mBackGround != null) {
				mBackGround.setLooping(true);
			}
		}
	}

	public static synchronized void playBackGround(Context context) {
		loadBackGround(context);
		// The isPlaying check keeps a repeated call from restarting the track; start resumes a
		// paused player at its current position.
		if (mBackGround != null && !mBackGround.isPlaying()) {
			mBackGround.start();
		}
	}

	public static synchronized void pauseBackGround() {
		if (mBackGround != null && mBackGround.isPlaying()) {
			mBackGround.pause();
		}
	}

	public static void playClick(Context context) {
		SoundsGameHelper.getInstance().playSound(context, SettingsHelper.getId("R.raw.click", context));
	}
}
