/*
 * Keeps one SoundPool and a map from raw resource ids to the pool's sound ids; the pool is created
 * on the first load and dropped by clearAll. Every method is synchronized on the single instance,
 * so loading, playing and releasing never interleave. playSound loads on demand, so callers need
 * not preload a sound.
 */
package com.cytano.kidapps.global.utils.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * The short sounds of the menus and the game, loaded once into a SoundPool.
 */
public class SoundsGameHelper {

	private static SoundsGameHelper _instance;

	private SoundPool mSoundPool;
	/**
	 * Raw resource id to the SoundPool's sound id.
	 */
	private final HashMap<Integer, Integer> mSounds = new HashMap<Integer, Integer>();

	public static synchronized SoundsGameHelper getInstance() {
		if (_instance == null) {
			_instance = new SoundsGameHelper();
		}
		return _instance;
	}

	public synchronized void loadSound(Context context, int resId) {
		if (mSoundPool == null) {
			// At most four streams play at once; the third argument, 0, is the sample-rate
			// conversion quality.
			mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		}
		// A repeated load is skipped, so each resource keeps a single sound id.
		if (!mSounds.containsKey(resId)) {
			mSounds.put(resId, mSoundPool.load(context, resId, 1));
		}
	}

	/**
	 * Plays the sound, loading it first if it was not loaded yet.
	 */
	public synchronized void playSound(Context context, int resId) {
		loadSound(context, resId);
		// Arguments: full volume on both channels, priority 1, no loop (0) and normal rate (1).
		mSoundPool.play(mSounds.get(resId), 1f, 1f, 1, 0, 1f);
	}

	/**
	 * Releases every sound loaded so far.
	 */
	public synchronized void clearAll() {
		if (mSoundPool != null) {
			mSoundPool.release();
			// Nulling the pool makes the next load build a fresh one. The map is cleared as well,
			// since its ids belonged to the released pool.
			mSoundPool = null;
		}
		mSounds.clear();
	}
}
