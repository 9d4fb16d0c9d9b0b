/*
 * Shows the game-type selection screen: a full-screen background, two game-type buttons and a back
 * button, placed in code inside secondMenuContainer, plus an ad. Button sizes derive from a scale
 * factor computed once and kept in the static ratio field. The static setImageToCache and
 * setImageToMemory prepare the same drawables ahead of time, advancing a progress bar once per
 * image. On low-memory devices images are released on pause and redrawn on resume.
 */
package com.cytano.kidapps.global.kidsgamecore.secondmenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cytano.kidapps.global.kidsgamecore.main.BaseActivity;
import com.cytano.kidapps.global.kidsgamecore.mainmenu.ButtonHighlighterOnTouchListener;
import com.cytano.kidapps.global.utils.configuration.ConfigurationDiffRatio;
import com.cytano.kidapps.global.utils.manager.BitmapHelper;
import com.cytano.kidapps.global.utils.manager.CacheUtil;
import com.cytano.kidapps.global.utils.manager.SettingsHelper;
import com.cytano.kidapps.global.utils.statistics.FlurryHelper;

import java.util.ArrayList;
import java.util.List;

public class SecondMenuScreenActivity extends BaseActivity{
	private static String TAG = SecondMenuScreenActivity.class.getName();

	/**
	 * Shared by all instances; 0 means not yet computed, and nothing here resets it once set.
	 */
	public static float ratio = 0f;

	@Override
	protected void onDestroy() {
		destroyAllImages(getId("R.id.secondMenuContainer"), false);
		super.onDestroy();
	}

	private void drawContent(){
		setBackground();
		setAdditionalElements(getRatio(this));
		setMenuButtons();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getId("R.layout.activity_second_menu"));
		drawContent();
		super.addAdMob(getId("R.id.secondMenuContainer"));
		FlurryHelper.addLog(FlurryHelper.SCREEN_GAME_TYPES, FlurryHelper.EVENT_SHOW);
	}

	@Override
	protected void onPause() {
		if(isLowMemoryDevice())
			destroyAllImages(getId("R.id.secondMenuContainer"), false);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Redraws only on low-memory devices, the same condition under which onPause released the
		// images, and only when isCreated returns false.
		if(isLowMemoryDevice() && !super.isCreated()){
			drawContent();
		}
		super.onResume();
	}

	/**
	 * Divides the screen width by the background drawable's width, then multiplies by 0.75 and by
	 * a per-screen factor from ConfigurationDiffRatio. For example, a 1920-pixel screen and a
	 * 1280-pixel background give 1.5, then 1.125, before the factor is applied.
	 */
	public static float getRatio(Activity context){
		if(ratio == 0){
			Point size = BitmapHelper.getScreenSize(context);
			BitmapFactory.Options op = BitmapHelper.getBitmapOptions(context.getResources(), SettingsHelper.getId("R.drawable.backgroud_second_menu",context));
			ratio = size.x / (float)op.outWidth;
			ratio *= 0.75f;
			float config = ConfigurationDiffRatio.getDiff(ConfigurationDiffRatio.SECOND_MENU_SCREEN, context);
			ratio *= config;
		}
		return ratio;
	}

	public static void setImageToCache(Activity activity, ProgressBar bar){
		Point size = BitmapHelper.getScreenSize(activity);
		BitmapHelper.addImageToDiskCache(activity,SettingsHelper.getId("R.drawable.backgroud_second_menu",activity), size, Bitmap.CompressFormat.JPEG,false);
		CacheUtil.getInstance().increaseProgressBar(bar);

		// These are the same scales setMenuButtons uses: 1.3 times the ratio for the game-type
		// images and the plain ratio for the back button, so cached images have the sizes drawn
		// there.
		float ratio = (float) (getRatio(activity) * 1.3);
		size = BitmapHelper.getImageNewSize(activity,SettingsHelper.getId("R.drawable.first_type_game",activity), ratio);
		BitmapHelper.addImageToDiskCache(activity,SettingsHelper.getId("R.drawable.first_type_game",activity), size, Bitmap.CompressFormat.PNG,false);
		CacheUtil.getInstance().increaseProgressBar(bar);

		size = BitmapHelper.getImageNewSize(activity,SettingsHelper.getId("R.drawable.second_type_game",activity), ratio);
		BitmapHelper.addImageToDiskCache(activity,SettingsHelper.getId("R.drawable.second_type_game",activity), size, Bitmap.CompressFormat.PNG,false);
		CacheUtil.getInstance().increaseProgressBar(bar);

		size = BitmapHelper.getImageNewSize(activity,SettingsHelper.getId("R.drawable.back_button",activity), getRatio(activity));
		BitmapHelper.addImageToDiskCache(activity,SettingsHelper.getId("R.drawable.back_button",activity), size, Bitmap.CompressFormat.PNG,false);
		CacheUtil.getInstance().increaseProgressBar(bar);
	}

	/**
	 * Only the background and back button go into the memory cache here, so the bar advances
	 * twice.
	 */
	public static void setImageToMemory(ProgressBar bar, Activity activity){
		CacheUtil.setImageToMemCache(SettingsHelper.getId("R.drawable.backgroud_second_menu", activity));
		CacheUtil.getInstance().increaseProgressBar(bar);


		CacheUtil.setImageToMemCache(SettingsHelper.getId("R.drawable.back_button",activity));
		CacheUtil.getInstance().increaseProgressBar(bar);
	}

	private void setBackground(){
		RelativeLayout rl = findViewById(getId("R.id.secondMenuContainer"));
		Point sizeScreen = BitmapHelper.getScreenSize(this);
		BitmapHelper.addImageViewToLayout(this,rl, getId("R.drawable.backgroud_second_menu"), sizeScreen,null,null,-1,-1);
	}

	private void setMenuButtons(){
		RelativeLayout rl = findViewById(getId("R.id.secondMenuContainer"));
		Point sizeScreen = BitmapHelper.getScreenSize(this);

		float ratio = (float) (getRatio(this) * 1.3);
		Point sizeLevelMenu = BitmapHelper.getImageNewSize(this,getId("R.drawable.first_type_game"), ratio);
		// Each game button is centred on a quarter line of the screen width, and its top is half
		// the screen height minus 0.4 of its own height. For example, on a 1280x720 screen a
		// 300x200 button gets left 170 and top 280; the second button gets left 810.
		Point firstLevelPoint = new Point(sizeScreen.x / 4 - sizeLevelMenu.x / 2, sizeScreen.y / 2 - (int) (sizeLevelMenu.y / 2.5));
		// One rules list, aligning to the parent's top and left, is reused for all three images.
		List<Integer> rules = new ArrayList<Integer>();
		rules.add(RelativeLayout.ALIGN_PARENT_TOP);
		rules.add(RelativeLayout.ALIGN_PARENT_LEFT);
		ImageView firstLevel = BitmapHelper.addImageViewToLayout(this,
				rl,getId("R.drawable.first_type_game"), sizeLevelMenu,ImageView.ScaleType.CENTER,rules,sizeLevelMenu.x, sizeLevelMenu.y,firstLevelPoint.x, firstLevelPoint.y,0,0);
		setButtonEvents(firstLevel,getId("R.id.first_type_game"));

		sizeLevelMenu = BitmapHelper.getImageNewSize(this,getId("R.drawable.second_type_game"), ratio);
		Point secondLevelPoint = new Point(sizeScreen.x / 4 * 3 - sizeLevelMenu.x / 2, sizeScreen.y / 2 - (int) (sizeLevelMenu.y / 2.5));
		ImageView secondLevel = BitmapHelper.addImageViewToLayout(this,
				rl,getId("R.drawable.second_type_game"), sizeLevelMenu,ImageView.ScaleType.CENTER,rules,sizeLevelMenu.x, sizeLevelMenu.y,secondLevelPoint.x, secondLevelPoint.y,0,0);
		setButtonEvents(secondLevel,getId("R.id.second_type_game"));

		sizeLevelMenu = BitmapHelper.getImageNewSize(this,getId("R.drawable.back_button"), getRatio(this));
		// The back button is inset by half its own height on both axes; a 100-pixel-high button
		// sits 50 pixels in.
		Point backMenuPoint = new Point(sizeLevelMenu.y/2, sizeLevelMenu.y/2);
		ImageView backMenu = BitmapHelper.addImageViewToLayout(this,
				rl,getId("R.drawable.back_button"), sizeLevelMenu,null,rules,sizeLevelMenu.x, sizeLevelMenu.y,backMenuPoint.x, backMenuPoint.y,0,0);
		setButtonEvents(backMenu,getId("R.id.back_button"));
	}

	/**
	 * The id set here is what ButtonsOnClickListener compares to choose the action. Each image
	 * gets new listener instances bound to this activity.
	 */
	private void setButtonEvents(ImageView image, int id){
		image.setId(id);
		image.setOnTouchListener(new ButtonHighlighterOnTouchListener(image));
		image.setOnClickListener(new ButtonsOnClickListener(this));
	}
}
