/*
 * Handles clicks for the second menu's three buttons by comparing the clicked view's id with ids
 * looked up by resource name. The back button finishes the screen. Each game-type button starts
 * the activity from getNextActivity with an int extra "type" of 1 or 2 and logs the choice through
 * FlurryHelper. Every branch calls nonStopPlayingBackGround first.
 */
package com.cytano.kidapps.global.kidsgamecore.secondmenu;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.cytano.kidapps.global.kidsgamecore.main.SubSplashActivity;
import com.cytano.kidapps.global.utils.manager.SettingsHelper;
import com.cytano.kidapps.global.utils.purchases.activity.PurchaseActivity;
import com.cytano.kidapps.global.utils.statistics.FlurryHelper;

import org.apache.http.message.BasicNameValuePair;

public class ButtonsOnClickListener implements View.OnClickListener{
	private PurchaseActivity activity;
	/**
	 * The activity must be a PurchaseActivity, or the cast fails here at construction.
	 */
	public ButtonsOnClickListener(Activity activity){
		this.activity = (PurchaseActivity)activity;
	}
	@Override
	public void onClick(View v) {
		// The checks are separate ifs, but each resource name has its own id, so one click runs at
		// most one branch.
		if(SettingsHelper.getId("R.id.back_button",v.getContext()) == v.getId()){ 
			activity.nonStopPlayingBackGround();
			activity.finish();
		}
		if(SettingsHelper.getId("R.id.second_type_game",v.getContext()) == v.getId()){
			activity.nonStopPlayingBackGround();
			Log.d("COLOR", "start "+activity.getNextActivity().getName());
			Intent intent = new Intent(activity, activity.getNextActivity());
			intent.putExtra("type", 2);
			activity.startActivity(intent);
			FlurryHelper.addLog(FlurryHelper.SCREEN_GAME_TYPES, FlurryHelper.EVENT_CLICK, FlurryHelper.OBJECT_CLICK_BOARD, FlurryHelper.getParams(new BasicNameValuePair("Type", "2")));
		}
		if(SettingsHelper.getId("R.id.first_type_game",v.getContext()) == v.getId()){
			activity.nonStopPlayingBackGround();
			// Only type 1 stamps SubSplashActivity.timeTest with the current time before
			// launching.
			SubSplashActivity.timeTest = System.currentTimeMillis();
    		Log.d("COLOR", "start "+activity.getNextActivity().getName());
			Intent intent = new Intent(activity, activity.getNextActivity());
			intent.putExtra("type", 1);
			activity.startActivity(intent);
			FlurryHelper.addLog(FlurryHelper.SCREEN_GAME_TYPES, FlurryHelper.EVENT_CLICK, FlurryHelper.OBJECT_CLICK_BOARD, FlurryHelper.getParams(new BasicNameValuePair("Type", "1")));
		}
	}
	
}
