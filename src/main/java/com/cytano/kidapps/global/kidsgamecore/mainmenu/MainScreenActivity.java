/*
 * Builds the main menu in code on the secondMenuContainer layout: a full-screen background, a
 * centred play button and a share button in the corner. setImageToCache runs during the splash and
 * fills the disk cache with the same images at the same sizes that drawContent later asks for.
 * drawContent looks them up by resource id with no key. Play opens the screen given by
 * getNextActivity while keeping the music on, and share sends the background image.
 */
package com.cytano.kidapps.global.kidsgamecore.mainmenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cytano.kidapps.global.kidsgamecore.game.GameActivity;
import com.cytano.kidapps.global.kidsgamecore.main.BaseActivity;
import com.cytano.kidapps.global.utils.manager.BitmapHelper;
import com.cytano.kidapps.global.utils.manager.CacheUtil;
import com.cytano.kidapps.global.utils.manager.SettingsHelper;
import com.cytano.kidapps.global.utils.statistics.FlurryHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The main menu: the background, a play button to the game types and a share button.
 */
public class MainScreenActivity extends BaseActivity {

	/**
	 * Drawable names of the buttons that setImageToCache caches.
	 */
	private static final String[] BUTTONS = { "R.drawable.play_button", "R.drawable.share_button" };

	/**
	 * Caches the background at screen size and the buttons at the screen's ratio, one progress
	 * step each.
	 */
	public static void setImageToCache(Activity activity, ProgressBar bar) {
		// Three progress steps in all: one for the background and one per button. The background
		// is stored as JPEG, which has no transparency; the buttons are stored as PNG.
		BitmapHelper.addImageToDiskCache(activity, SettingsHelper.getId("R.drawable.main_background", activity),
				BitmapHelper.getScreenSize(activity), Bitmap.CompressFormat.JPEG, false);
		CacheUtil.getInstance().increaseProgressBar(bar);
		for (String name : BUTTONS) {
			int resId = SettingsHelper.getId(name, activity);
			BitmapHelper.addImageToDiskCache(activity, resId,
					BitmapHelper.getImageNewSize(activity, resId, GameActivity.getRatio(activity)),
					Bitmap.CompressFormat.PNG, false);
			CacheUtil.getInstance().increaseProgressBar(bar);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, which follows it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getId("R.layout.activity_second_menu"));
		// drawContent runs before addAdMob, so the banner is added to the container after the
		// background and lies above it.
		drawContent();
		addAdMob(getId("R.id.secondMenuContainer"));
		FlurryHelper.addLog(FlurryHelper.SCREEN_MAIN, FlurryHelper.EVENT_SHOW);
	}

	@Override
	protected void onDestroy() {
		// false leaves the memory cache as it is.
		destroyAllImages(getId("R.id.secondMenuContainer"), false);
		super.onDestroy();
	}

	private void drawContent() {
		RelativeLayout rl = findViewById(getId("R.id.secondMenuContainer"));
		Point screenSize = BitmapHelper.getScreenSize(this);
		// A width and height of -1 fill the container, and CENTER_CROP crops the image where its
		// aspect differs from the screen's.
		BitmapHelper.addImageViewToLayout(this, rl, getId("R.drawable.main_background"), screenSize,
				ImageView.ScaleType.CENTER_CROP, null, -1, -1);
		float ratio = GameActivity.getRatio(this);
		// Marks the screen as drawn once the background is in place.
		setAdditionalElements(ratio);

		List<Integer> rules = new ArrayList<Integer>();
		rules.add(RelativeLayout.CENTER_IN_PARENT);
		// The button image scaled by the screen ratio, which is the size setImageToCache cached.
		Point size = BitmapHelper.getImageNewSize(this, getId("R.drawable.play_button"), ratio);
		ImageView play = BitmapHelper.addImageViewToLayout(this, rl, getId("R.drawable.play_button"), size,
				null, rules, size.x, size.y);
		setButtonEvents(play, getId("R.id.play_button"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called before leaving, so the music goes on across the switch to the next
				// screen.
				nonStopPlayingBackGround();
				startActivity(new Intent(MainScreenActivity.this, getNextActivity()));
			}
		});

		// The share button sits in the bottom-right corner, inset by half its height.
		rules = new ArrayList<Integer>();
		rules.add(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rules.add(RelativeLayout.ALIGN_PARENT_RIGHT);
		size = BitmapHelper.getImageNewSize(this, getId("R.drawable.share_button"), ratio);
		ImageView share = BitmapHelper.addImageViewToLayout(this, rl, getId("R.drawable.share_button"), size,
				null, rules, size.x, size.y, 0, 0, size.y / 2, size.y / 2);
		setButtonEvents(share, getId("R.id.share_button"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same id serves as the picture to share and inside the android.resource URI
				// built from the package name.
				int imageId = getId("R.drawable.main_background");
				new ShareUtil().shareToWeibo(MainScreenActivity.this, imageId,
						getString(getId("R.string.email_subject")), MainScreenActivity.this,
						Uri.parse("android.resource://" + getPackageName() + "/" + imageId));
			}
		});
	}

	private void setButtonEvents(ImageView image, int id, View.OnClickListener listener) {
		// The id is set on the view so the view can be found by it.
		image.setId(id);
		image.setOnTouchListener(new ButtonHighlighterOnTouchListener(image));
		image.setOnClickListener(listener);
	}
}
