/*
 * Handles clicks on the game screen. A click on the view whose id matches the back button logs the
 * event and finishes the activity given at construction, and clicks on any other view do nothing.
 */
package com.cytano.kidapps.global.kidsgamecore.game;

import android.app.Activity;
import android.view.View;

import com.cytano.kidapps.global.utils.manager.SettingsHelper;
import com.cytano.kidapps.global.utils.statistics.FlurryHelper;

/**
 * The game screen's buttons: back leaves the game for the level menu.
 */
public class ButtonsOnClickListener implements View.OnClickListener {

	private final Activity mActivity;

	public ButtonsOnClickListener(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// The id is looked up by name on each click, so the back view must carry the resource id
		// named here.
		if (SettingsHelper.getId("R.id.back_button", v.getContext()) == v.getId()) {
			FlurryHelper.addLog(FlurryHelper.SCREEN_GAME, FlurryHelper.EVENT_CLICK, FlurryHelper.BUTTON_BACK);
			mActivity.finish();
		}
	}
}
