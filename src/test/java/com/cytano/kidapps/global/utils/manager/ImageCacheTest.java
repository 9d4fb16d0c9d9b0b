/*
 * Tests the image helpers and their caches on a bare activity and a RelativeLayout that is not
 * attached. setUp empties the memory cache, initialises the shared CacheUtil and clears its disk
 * cache, because that cache carries over between tests. A view asks for a resource by id,
 * optionally with a key. The memory entry for that id and key wins, then a disk entry under the
 * key, and only then is the resource decoded at the requested size.
 */
package com.cytano.kidapps.global.utils.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	private Activity activity;
	private RelativeLayout layout;
	private int backButton;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
		layout = new RelativeLayout(activity);
		backButton = SettingsHelper.getId("R.drawable.back_button", activity);
		CacheUtil.getInstance().clearMemCache();
		assertTrue(CacheUtil.getInstance().init(activity));
		CacheUtil.clear();
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void sizesAndIdsComeFromTheResources() {
		// Half of the 160 x 100 back button gives 80 x 50, while outWidth reports the resource's
		// full 160 px width.
		assertEquals(new Point(80, 50), BitmapHelper.getImageNewSize(activity, backButton, 0.5f));
		assertEquals(160, BitmapHelper.getBitmapOptions(activity.getResources(), backButton).outWidth);
		assertEquals(SettingsHelper.getId("R.drawable.level3bi", activity), BitmapHelper.getIdByString("level3bi", activity));
		// A name with no drawable behind it gives 0 rather than an exception.
		assertEquals(0, BitmapHelper.getIdByString("level21ai", activity));
		assertEquals(new Point(640, 360), BitmapHelper.getScreenSize(activity));
	}

	@Test
	public void aViewTakesTheMemoryCacheThenTheDiskCacheThenTheResource() {
		ImageView decoded = BitmapHelper.addImageViewToLayout(activity, layout, backButton, new Point(80, 50), null, null, 80, 50);
		assertEquals(80, shown(decoded).getWidth());

		// The disk copy under "small" is 40 x 25, half the size the views below ask for, so a 40
		// px result proves the image came from disk.
		BitmapHelper.addImageToDiskCache(activity, backButton, "small", new Point(40, 25), Bitmap.CompressFormat.PNG, false);
		assertEquals(1, CacheUtil.getInstance().getImageCount());
		ImageView fromDisk = BitmapHelper.addImageViewToLayout(activity, layout, backButton, "small", 0, new Point(80, 50),
				null, null, 80, 50, 0, 0, 0, 0);
		assertEquals(40, shown(fromDisk).getWidth());

		// Loading the keyed entry into memory makes later views share one Bitmap object, checked
		// by identity rather than equality.
		CacheUtil.setImageToMemCache(backButton, "small");
		ImageView first = BitmapHelper.addImageViewToLayout(activity, layout, backButton, "small", 0, new Point(80, 50),
				null, null, 80, 50, 0, 0, 0, 0);
		ImageView second = BitmapHelper.addImageViewToLayout(activity, layout, backButton, "small", 0, new Point(80, 50),
				null, null, 80, 50, 0, 0, 0, 0);
		assertSame(shown(first), shown(second));
		// Another key is another image.
		assertNotEquals(40, shown(BitmapHelper.addImageViewToLayout(activity, layout, backButton, new Point(80, 50),
				null, null, 80, 50)).getWidth());
	}

	@Test
	public void aViewIsPlacedByItsSizeRulesAndMargins() {
		ImageView view = BitmapHelper.addImageViewToLayout(activity, layout, backButton, new Point(80, 50),
				ImageView.ScaleType.CENTER, Arrays.asList(RelativeLayout.ALIGN_PARENT_TOP), 80, 50, 1, 2, 3, 4);
		// Sizes of -1 equal MATCH_PARENT, so this view fills its parent.
		ImageView full = BitmapHelper.addImageViewToLayout(activity, layout, backButton, new Point(80, 50), null, null, -1, -1);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// The four trailing numbers are the left, top, right and bottom margins, in that order.
		assertEquals(Arrays.asList(80, 50, 1, 2, 3, 4), Arrays.asList(params.width, params.height, params.leftMargin,
				params.topMargin, params.rightMargin, params.bottomMargin));
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(ImageView.ScaleType.CENTER, view.getScaleType());
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, full.getLayoutParams().width);
		assertSame(layout, view.getParent());
	}

	@Test
	public void viewsAreFoundByTagClassAndByTag() {
		View locked = new View(activity);
		locked.setTag(Integer.valueOf(3));
		View masked = new View(activity);
		masked.setTag("masked");
		layout.addView(locked);
		layout.addView(masked);
		layout.addView(new View(activity));

		// Matching is by the tag's class, so both the untagged view and the string-tagged one are
		// left out.
		assertEquals(Arrays.asList(locked), BitmapHelper.findViewsByObjectType(Integer.class, layout));
		assertEquals(Arrays.asList(masked), BitmapHelper.findViewsByTag("masked", layout));
	}

	@Test
	public void clearEmptiesTheDiskCacheAndTheSizeIsSaved() {
		BitmapHelper.addImageToDiskCache(activity, backButton, new Point(40, 25), Bitmap.CompressFormat.PNG, true);
		// The size is saved in the preferences named after the package, under the key
		// imageCacheSize.
		assertTrue(CacheUtil.getInstance().saveCurrentCacheSize(activity));
		assertTrue(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
				.getLong("imageCacheSize", 0) > 0);

		CacheUtil.clear();
		CacheUtil.getInstance().clearMemCache();

		assertEquals(0, CacheUtil.getInstance().getImageCount());
		ImageView view = BitmapHelper.addImageViewToLayout(activity, layout, backButton, new Point(80, 50), null, null, 80, 50);
		// With both caches empty, the view falls back to decoding the resource at 80 px.
		assertEquals(80, shown(view).getWidth());
	}

	@Test
	public void theProgressBarRisesOneStepACall() throws Exception {
		ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(10);
		Thread loader = new Thread(() -> CacheUtil.getInstance().increaseProgressBar(bar));
		loader.start();
		// join makes the background call finish first; the total of 2 shows that a call from
		// either thread adds one step.
		loader.join();
		CacheUtil.getInstance().increaseProgressBar(bar);
		assertEquals(2, bar.getProgress());
	}
}
