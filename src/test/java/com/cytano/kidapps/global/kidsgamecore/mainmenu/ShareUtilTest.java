/*
 * Checks the sharing helpers against a package manager and a media store set up here. install
 * registers an app whose activity accepts image sends, so the helpers can find weibo or weixin.
 * MediaStoreProvider answers an insert with an id the test can compute, so an output stream can
 * wait at the exact URI the old weibo share writes to. Each test then reads the intents the
 * activity started, oldest first.
 */
package com.cytano.kidapps.global.kidsgamecore.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.cytano.kidapps.global.kidsgamecore.Host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

	private MainScreenActivity activity;

	/**
	 * Installs an app with an activity that takes shared images.
	 */
	static void install(String packageName, String className) {
		ComponentName component = new ComponentName(packageName, className);
		shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(component);
		// The filter takes single and multiple sends in the default category with any image type,
		// so a query for either action with an image type resolves to this component.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SEND);
		filter.addAction(Intent.ACTION_SEND_MULTIPLE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("image/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			// addDataType declares a checked exception; rethrowing it as an AssertionError fails
			// the test instead of making every caller declare it.
			throw new AssertionError(e);
		}
		shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	/**
	 * The device's media store, as apps before Android 10 had it: it takes a picture's path.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The id is the length of the inserted file path, so a test that knows the path can
			// build the same URI: a 40-character path gives the table URI with /40 appended.
			return ContentUris.withAppendedId(uri, values.getAsString(MediaStore.MediaColumns.DATA).length());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		// The provider is registered before the activity is built, so anything the activity does
		// with the media store at start already reaches it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
	}

	@Test
	public void weiboGetsTheTextAndTheImage() {
		install(ShareUtil.sinaPackage, ShareUtil.sinaClassName);
		Uri image = Uri.parse("content://images/1");

		new ShareUtil().shareToWeibo(activity, 0, "subject", activity, image);
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(image, shared.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(ShareUtil.sinaPackage, shared.getComponent().getPackageName());

		// shareToWeiboOld is expected to store this path, and its length is the id
		// MediaStoreProvider will return.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/100ANDRO/gdsc";
		Uri entry = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path.length());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The resolver hands this stream to whoever opens the entry for writing, so its size shows
		// whether the picture was really saved.
		shadowOf(Host.app().getContentResolver()).registerOutputStream(entry, png);
		new ShareUtil().shareToWeiboOld(activity, activity.getId("R.drawable.share_button"));
		shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareUtil.sinaClassName, shared.getComponent().getClassName());
		assertEquals(entry, shared.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(png.size() > 0);
	}

	@Test
	public void weixinTimelineAndTheChooserAreStarted() {
		install(ShareUtil.weixinPackage, ShareUtil.pengyouquanClassName);

		new ShareUtil().shareToWeixin(activity);
		assertEquals(ShareUtil.pengyouquanClassName,
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// sendMultipleImages does not target the installed component; it wraps the send in a
		// system chooser.
		new ShareUtil().sendMultipleImages(activity);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void theChooserSharesTheCallersText() {
		install(ShareUtil.sinaPackage, ShareUtil.sinaClassName);
		Uri image = Uri.parse("content://images/1");

		ShareUtil.shareToChooser(activity, "Look at this game", new ArrayList<Uri>(Arrays.asList(image)));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the actual send intent as an extra, and that intent's text and
		// stream come straight from the caller's arguments.
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Look at this game", shared.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(image, shared.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void withoutTheAppsNothingStarts() {
		// Only an app other than weibo and weixin accepts images here. So none of the three calls
		// may start anything, and the latest toast is the not-found message.
		install("com.example.gallery", "com.example.gallery.Share");

		new ShareUtil().shareToWeibo(activity, 0, "subject", activity, null);
		new ShareUtil().shareToWeixin(activity);
		ShareUtil.shareToChooser(activity, "text", new ArrayList<Uri>());

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Can't find weibo or weixin", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void atMostTwoCameraPicturesAreRegistered() throws Exception {
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		assertTrue(camera.mkdirs());
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" }) {
			assertTrue(new File(camera, name).createNewFile());
		}

		// Three pictures exist but only two URIs come back, so the list stops at two.
		assertEquals(2, ShareUtil.getUriListForImages(activity).size());

	}
}
