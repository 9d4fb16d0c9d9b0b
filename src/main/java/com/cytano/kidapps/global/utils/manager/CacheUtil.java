/*
 * Keeps two image caches behind one lazily created singleton: a folder of compressed bitmap files
 * under the app's cache directory, and an in-memory LruCache weighed in KiB. Both use the same
 * string key, built from a resource id and an optional size key. An image written with
 * addBitmapToDiskCache can later be moved into memory with setImageToMemCache and read back with
 * getFromMemCache. init must run before any disk write, because the folder field stays null until
 * then. The folder and the image count are shared state that clear and clearCacheAll reset, and
 * saveCurrentCacheSize stores the folder's total length in the app's preferences.
 */
package com.cytano.kidapps.global.utils.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ProgressBar;

import com.cytano.kidapps.global.utils.statistics.FlurryHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The image caches: a disk cache of resized images, filled by the splash, and a memory cache of
 * the images every screen shows. Both are keyed by resource id and an optional size key.
 */
public class CacheUtil {

	private static final String CACHE_DIR = "images";
	private static final String PREF_CACHE_SIZE = "imageCacheSize";
	private static CacheUtil _instance;

	private final LruCache<String, Bitmap> mMemCache;
	private File mDiskCacheDir;
	private int mImageCount;

	private CacheUtil() {
		// A quarter of the heap, counted in KiB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 4);
		// For a 256 MiB heap, maxKb is 268435456 / 1024 / 4 = 65536. sizeOf also returns KiB, so a
		// 1024 x 1024 ARGB_8888 bitmap (4 MiB) weighs 4096, and about sixteen of them fit before
		// the least recently used one is evicted.
		mMemCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Integer division means a bitmap under 1024 bytes weighs 0, so it never counts
				// toward the limit.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Synchronized so that two threads calling at once cannot create two caches; every static
	 * helper below goes through this instance.
	 */
	public static synchronized CacheUtil getInstance() {
		if (_instance == null) {
			_instance = new CacheUtil();
		}
		return _instance;
	}

	/**
	 * Sets up the disk cache in the app's cache folder. False when the folder can't be made.
	 */
	public boolean init(Activity activity) {
		File dir = new File(activity.getCacheDir(), CACHE_DIR);
		// mkdirs is tried only when the path is not already a directory. If a plain file sits at
		// that path, both checks fail and the method returns false, leaving mDiskCacheDir
		// unchanged.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		mDiskCacheDir = dir;
		return true;
	}

	/**
	 * One step of the loading bar. ProgressBar takes it from any thread.
	 */
	public void increaseProgressBar(ProgressBar bar) {
		bar.incrementProgressBy(1);
	}

	private static String getKey(int resId, String key) {
		// Without a size key the key is just the id, e.g. "2131165280"; with key "small" it
		// becomes "2131165280_small". The same string names both the disk file and the memory
		// entry.
		return key == null ? String.valueOf(resId) : resId + "_" + key;
	}

	private File getDiskFile(int resId, String key) {
		return new File(mDiskCacheDir, getKey(resId, key));
	}

	void addBitmapToDiskCache(int resId, String key, Bitmap bitmap, Bitmap.CompressFormat format) {
		try {
			FileOutputStream out = new FileOutputStream(getDiskFile(resId, key));
			// Quality 90 matters only for lossy formats such as JPEG, and PNG ignores it. The file
			// is named by the cache key with no extension, so the format is not recorded in the
			// name.
			bitmap.compress(format, 90, out);
			out.close();
			// Counted only after the stream closes without an IOException; rewriting an existing
			// key overwrites its file and still adds one.
			mImageCount++;
		} catch (IOException e) {
			FlurryHelper.addError(CacheUtil.class.getName() + "::addBitmapToDiskCache()", e.getMessage(), e);
		}
	}

	/**
	 * Null when the image is not in the disk cache.
	 */
	Bitmap getFromDiskCache(int resId, String key) {
		if (mDiskCacheDir == null) {
			return null;
		}
		File file = getDiskFile(resId, key);
		// decodeFile can itself return null for a file that is not a readable image.
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	static Bitmap getFromMemCache(int resId, String key) {
		return getInstance().mMemCache.get(getKey(resId, key));
	}

	public static void setImageToMemCache(int resId) {
		setImageToMemCache(resId, null);
	}

	/**
	 * Moves the image from the disk cache to the memory cache.
	 */
	public static void setImageToMemCache(int resId, String key) {
		Bitmap bitmap = getInstance().getFromDiskCache(resId, key);
		if (bitmap != null) {
			// Nothing is stored when the disk file is missing, so a later getFromMemCache for this
			// key returns null.
			getInstance().mMemCache.put(getKey(resId, key), bitmap);
		}
	}

	/**
	 * The images written to the disk cache since the last clear().
	 */
	public int getImageCount() {
		return mImageCount;
	}

	/**
	 * Stores the disk cache's size in bytes in the app's preferences. False when that fails.
	 */
	public boolean saveCurrentCacheSize(Activity activity) {
		// listFiles gives null both before init and when the folder cannot be read, and both cases
		// report false.
		File[] files = mDiskCacheDir == null ? null : mDiskCacheDir.listFiles();
		if (files == null) {
			return false;
		}
		long size = 0;
		for (File file : files) {
			size += file.length();
		}
		// The preferences file is named after the package, the same file that holds the splash's
		// firstOpening2 entry; commit writes synchronously and returns whether it succeeded.
		return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
				.putLong(PREF_CACHE_SIZE, size).commit();
	}

	public void clearMemCache() {
		mMemCache.evictAll();
	}

	/**
	 * Empties the disk cache set up so far, so the loader fills it anew.
	 */
	public static void clear() {
		CacheUtil cache = getInstance();
		File[] files = cache.mDiskCacheDir == null ? null : cache.mDiskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		// The counter is reset even when no folder has been set up.
		cache.mImageCount = 0;
	}

	public void clearCacheAll(Activity activity) {
		clearMemCache();
		// init runs before clear so that the folder field is set even on an instance that was
		// never initialised; clear then deletes the files and zeroes the count.
		init(activity);
		clear();
	}

	/**
	 * Tells the player that loading failed. Closing the message closes the screen.
	 */
	public void terminalAlertMsg(final Activity activity) {
		// The dialog is built on the UI thread, so this may be called from a loader thread. With
		// setCancelable(false), OK is the only way out, and OK finishes the activity.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setMessage(SettingsHelper.getId("R.string.loading_failed", activity))
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.finish();
							}
						}).show();
			}
		});
	}
}
