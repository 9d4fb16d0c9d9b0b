/*
 * Runs one game screen, whose type and level come from the launching intent's extras. onCreate
 * sets a full-screen layout, then drawContent adds the background, the extra elements and a back
 * button, and builds the GameLogic that fills the rest of the scene. The lifecycle callbacks all
 * rely on mGameLogic having been created in onCreate. A scale factor shared by every instance maps
 * the background drawable's height onto the screen's height.
 */
package com.cytano.kidapps.global.kidsgamecore.game;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytano.kidapps.global.kidsgamecore.main.BaseActivity;
import com.cytano.kidapps.global.kidsgamecore.main.SplashActivity;
import com.cytano.kidapps.global.kidsgamecore.mainmenu.ButtonHighlighterOnTouchListener;
import com.cytano.kidapps.global.kidsgamecore.slidermenu.SliderMenuActivity;
import com.cytano.kidapps.global.utils.NotificationsUtils;
import com.cytano.kidapps.global.utils.configuration.ConfigurationAPP;
import com.cytano.kidapps.global.utils.manager.BitmapHelper;
import com.cytano.kidapps.global.utils.manager.SettingsHelper;
import com.cytano.kidapps.global.utils.statistics.FlurryHelper;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends BaseActivity {

	private static String TAG = GameActivity.class.getName();
	public static float ratio = 0;
	private int mType;
	private int mLevel;
	private GameLogic mGameLogic;

	@Override
	protected void onDestroy() {
		// Views and game state are released before super.onDestroy; the termination event is
		// logged afterwards using the type and level still held in the fields.
		super.destroyAllImages(super.getId("R.id.secondMenuContainer"), false);
		mGameLogic.clear();
		super.onDestroy();
		mGameLogic.statisticLevel(FlurryHelper.GAME_TERMINATED, mType, mLevel);
	}

	@Override
	protected void onPause() {
		// True before any level is passed (passedLvls 0) or when the passed count modulo
		// LVLS_TO_SHOW equals 2; otherwise the slider menu flag is left as it is.
		final boolean needShowAd = (mGameLogic.passedLvls == 0)
				|| (mGameLogic.passedLvls % mGameLogic.LVLS_TO_SHOW == 2);
		if (ConfigurationAPP.IS_CHINA_MODE() && !SplashActivity.isFirstOpening && needShowAd) {
			SliderMenuActivity.needToShow = true;
		}
		super.onPause();
	}

	/**
	 * Order matters: the background goes in first, and the back button's returned height is needed
	 * before GameLogic can be built with the space it takes up.
	 */
	private void drawContent() {
		setBackground();
		super.setAdditionalElements(getRatio(this));
		int size = setMenuButtons();
		mGameLogic = new GameLogic(this, mType, mLevel, size);
		mGameLogic.setSceneElements();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationsUtils.getInstance(this);
		ConfigurationAPP.setCurrentContext(this);
	}

	@Override
	protected void onStart() {
		super.stopPlayingBackGround();
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(super.getId("R.layout.activity_second_menu"));
		// The launching intent must carry extras, and both values must be read before drawContent
		// uses them.
		mType = getIntent().getExtras().getInt("type");
		mLevel = getIntent().getExtras().getInt("level");
		drawContent();
		super.addAdMob(super.getId("R.id.secondMenuContainer"));
		FlurryHelper.addLog(FlurryHelper.SCREEN_GAME, FlurryHelper.EVENT_SHOW);
	}

	/**
	 * Computed only once and cached in the static field, so later calls reuse it even from another
	 * activity. For example, a screen 1080 pixels tall and a background 720 pixels tall give 1.5.
	 */
	public static float getRatio(Activity activity) {
		if (ratio == 0) {
			Point screenSize = BitmapHelper.getScreenSize(activity);
			BitmapFactory.Options bitopt = BitmapHelper.getBitmapOptions(
					activity.getResources(), SettingsHelper.getId(
							"R.drawable.backgroud_second_menu", activity));
			ratio = (float) screenSize.y / (float) bitopt.outHeight;
		}
		return ratio;
	}

	private void setBackground() {
		RelativeLayout mainContainer = findViewById(super.getId("R.id.secondMenuContainer"));
		Point screenSize = BitmapHelper.getScreenSize(this);

		BitmapHelper.addImageViewToLayout(this, mainContainer,
				super.getId("R.drawable.backgroud_second_menu"), screenSize,
				null, null, -1, -1);

	}

	/**
	 * Places the back button at the top-left, scaled by the shared ratio, with half its height
	 * passed as both position values. It returns the button's height plus twice that offset: a
	 * height of 80 gives 80 + 40 * 2 = 160.
	 */
	private int setMenuButtons() {
		RelativeLayout mainContainer = findViewById(super.getId("R.id.secondMenuContainer"));
		List<Integer> rules = new ArrayList<Integer>();
		rules.add(RelativeLayout.ALIGN_PARENT_TOP);
		rules.add(RelativeLayout.ALIGN_PARENT_LEFT);

		Point sizeBackbutton = BitmapHelper.getImageNewSize(this,
				super.getId("R.drawable.back_button"), getRatio(this));
		Point positionBackButton = new Point(sizeBackbutton.y / 2,
				sizeBackbutton.y / 2);
		ImageView backmenu = BitmapHelper.addImageViewToLayout(this,
				mainContainer,
				super.getId("R.drawable.back_button"), sizeBackbutton,
				null, rules, sizeBackbutton.x, sizeBackbutton.y,
				positionBackButton.x, positionBackButton.y, 0, 0);
		setButtonEvents(backmenu, super.getId("R.id.back_button"));

		return sizeBackbutton.y + positionBackButton.y * 2;
	}

	/**
	 * Gives the image the supplied layout id, then adds touch highlighting and the screen's click
	 * handler.
	 */
	private void setButtonEvents(ImageView image, int id) {
		// set a unique id
		image.setId(id);
		image.setOnTouchListener(new ButtonHighlighterOnTouchListener(image));
		image.setOnClickListener(new ButtonsOnClickListener(this));
	}
}
