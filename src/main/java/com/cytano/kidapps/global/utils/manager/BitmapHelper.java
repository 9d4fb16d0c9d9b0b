/*
 * Resource images go through two paths here. During the splash, addImageToDiskCache decodes a
 * drawable, scales it to a size that usually comes from getImageNewSize, and writes it to
 * CacheUtil's disk cache under the resource id and an optional key. When a screen is drawn,
 * addImageViewToLayout looks up the same id and key in the memory cache, then in the disk cache,
 * and decodes only as a last resort before adding an ImageView with RelativeLayout params. The
 * find methods search a container's direct children by their tag.
 */
package com.cytano.kidapps.global.utils.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Sizes, caching and placement of the game's images.
 */
public class BitmapHelper {

	public static Point getScreenSize(Activity activity) {
		// Size of the display in pixels, taken from the display metrics.
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Decodes only the bounds: outWidth and outHeight are set, no pixels are read.
	 */
	public static BitmapFactory.Options getBitmapOptions(Resources res, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, the decode returns no bitmap and only fills in the options.
		BitmapFactory.decodeResource(res, resId, options);
		return options;
	}

	/**
	 * The image's size multiplied by ratio, truncated to whole pixels.
	 */
	public static Point getImageNewSize(Activity activity, int resId, float ratio) {
		BitmapFactory.Options options = getBitmapOptions(activity.getResources(), resId);
		// Example: a 400×300 image at ratio 0.75 gives 300×225. A 401 px side at ratio 0.5 gives
		// 200, because the cast drops the fraction.
		return new Point((int) (options.outWidth * ratio), (int) (options.outHeight * ratio));
	}

	public static int getIdByString(String name, Activity activity) {
		// Returns 0 when no drawable has this name.
		return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
	}

	public static void addImageToDiskCache(Activity activity, int resId, Point size,
			Bitmap.CompressFormat format, boolean toMemCache) {
		// A null key caches the image under the resource id alone.
		addImageToDiskCache(activity, resId, null, size, format, toMemCache);
	}

	/**
	 * Writes the image, resized to size, to the disk cache under (resId, key). With toMemCache the
	 * memory cache gets it too.
	 */
	public static void addImageToDiskCache(Activity activity, int resId, String key, Point size,
			Bitmap.CompressFormat format, boolean toMemCache) {
		Bitmap bitmap = decodeResource(activity.getResources(), resId, size);
		CacheUtil.getInstance().addBitmapToDiskCache(resId, key, bitmap, format);
		// Recycled once it has been written; nothing after this line uses it.
		bitmap.recycle();
		if (toMemCache) {
			CacheUtil.setImageToMemCache(resId, key);
		}
	}

	public static ImageView addImageViewToLayout(Activity activity, RelativeLayout container,
			int resId, Point size, ImageView.ScaleType scaleType, List<Integer> rules, int width,
			int height) {
		// Delegates with no key, no rotation and zero margins.
		return addImageViewToLayout(activity, container, resId, null, 0, size, scaleType, rules,
				width, height, 0, 0, 0, 0);
	}

	public static ImageView addImageViewToLayout(Activity activity, RelativeLayout container,
			int resId, Point size, ImageView.ScaleType scaleType, List<Integer> rules, int width,
			int height, int left, int top, int right, int bottom) {
		// Delegates with no key and no rotation.
		return addImageViewToLayout(activity, container, resId, null, 0, size, scaleType, rules,
				width, height, left, top, right, bottom);
	}

	/**
	 * Shows the image (resId, key) in a new ImageView added to container. The bitmap comes from the
	 * memory cache, else the disk cache, else the resource decoded at size. width and height are
	 * the view's (-1 fills the parent), rules are RelativeLayout rules, the margins place it and
	 * rotation turns it by that many degrees.
	 */
	public static ImageView addImageViewToLayout(Activity activity, RelativeLayout container,
			int resId, String key, int rotation, Point size, ImageView.ScaleType scaleType,
			List<Integer> rules, int width, int height, int left, int top, int right, int bottom) {
		Bitmap bitmap = CacheUtil.getFromMemCache(resId, key);
		if (bitmap == null) {
			// Reached only when the memory cache has no entry.
			bitmap = CacheUtil.getInstance().getFromDiskCache(resId, key);
		}
		if (bitmap == null) {
			// Last resort: the resource is decoded at size, and this copy is not cached.
			bitmap = decodeResource(activity.getResources(), resId, size);
		}
		ImageView image = new ImageView(activity);
		image.setImageBitmap(bitmap);
		// A null scale type leaves the ImageView's default in place.
		if (scaleType != null) {
			image.setScaleType(scaleType);
		}
		image.setRotation(rotation);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		if (rules != null) {
			for (Integer rule : rules) {
				// Each rule is added without an anchor view, so only parent-relative rules such as
				// ALIGN_PARENT_TOP work here.
				params.addRule(rule);
			}
		}
		// Set in left, top, right, bottom order; with top-left rules, left and top place the view.
		params.setMargins(left, top, right, bottom);
		container.addView(image, params);
		return image;
	}

	/**
	 * The container's children whose tag is an instance of c.
	 */
	public static ArrayList<View> findViewsByObjectType(Class<?> c, ViewGroup container) {
		// A null tag is not an instance of any class, so untagged children never match.
		return findViews(container, c::isInstance);
	}

	/**
	 * The container's children whose tag equals tag.
	 */
	public static ArrayList<View> findViewsByTag(Object tag, ViewGroup container) {
		return findViews(container, tag::equals);
	}

	private static ArrayList<View> findViews(ViewGroup container, Predicate<Object> tagMatches) {
		ArrayList<View> views = new ArrayList<View>();
		// Only direct children are searched, not their descendants.
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (tagMatches.test(child.getTag())) {
				views.add(child);
			}
		}
		return views;
	}

	/**
	 * Decodes the resource and scales it to size. A size without area keeps the image's own size.
	 */
	private static Bitmap decodeResource(Resources res, int resId, Point size) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
		// When the sizes are equal, the decoded bitmap is returned as it is. At the same size
		// createScaledBitmap may hand back the source itself, which the recycle below would then
		// destroy.
		if (size.x <= 0 || size.y <= 0 || (bitmap.getWidth() == size.x && bitmap.getHeight() == size.y)) {
			return bitmap;
		}
		// Passing true for filter smooths the scaled pixels.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size.x, size.y, true);
		// The full-size original is freed once the scaled copy exists.
		bitmap.recycle();
		return scaled;
	}
}
