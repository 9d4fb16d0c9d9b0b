/*
 * Routes clicks from the level menu's image views. A view whose id matches the back-button
 * resource id calls nonStopPlayingBackGround and finishes the activity. A view tagged with a
 * LevelLock object shows an interstitial ad when the activity has an ad helper. Any other view
 * logs a board click and starts the activity's next activity, passing the stored type and level as
 * extras.
 */
package com.cytano.kidapps.global.kidsgamecore.smallslider;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.cytano.kidapps.global.utils.AdvHelper;
import com.cytano.kidapps.global.utils.manager.SettingsHelper;
import com.cytano.kidapps.global.utils.purchases.activity.PurchaseActivity;
import com.cytano.kidapps.global.utils.statistics.FlurryHelper;

import org.apache.http.message.BasicNameValuePair;

public class ButtonsOnClickListener implements View.OnClickListener {
    private int level;
    private int type;

    private PurchaseActivity activity;
    
    /**
     * The ratio argument is not stored. Only this constructor sets level and type; the other
     * leaves both at 0.
     */
    public ButtonsOnClickListener(PurchaseActivity activity, int level, int type, float ratio) {        
        this.level = level;
        this.type = type;
        this.activity = activity;        
    }
    
    public ButtonsOnClickListener(Activity activity) {
        this.activity = (PurchaseActivity) activity;
    }


    @Override
    public void onClick(View v) {
        // The id is looked up by resource name on each click, so this branch fires only for a view
        // given that id, as setButtonEvents does for the back image.
        int id = SettingsHelper.getId("R.id.back_button", v.getContext());
        if (id == v.getId()) {
            activity.nonStopPlayingBackGround();
            activity.finish();
        } else {
            Object tag = v.getTag();       
            if ((tag != null) && tag.getClass().equals(SmallSliderMenuActivity.LevelLock.class)){
                if (activity.getAdHelper() != null) {
                    AdvHelper.showNewInterstitialAds(activity.getAdHelper(), activity);
                }
            } else {                
                FlurryHelper.addLog(FlurryHelper.SCREEN_SMALL_BOARDERS, FlurryHelper.EVENT_CLICK, FlurryHelper.OBJECT_CLICK_BOARD, FlurryHelper.getParams(new BasicNameValuePair("Type", Integer.toString(type)), new BasicNameValuePair("Level", Integer.toString(level))));
                Log.d("COLOR", "start " + activity.getNextActivity().getName());
                Intent intent = new Intent(activity, activity.getNextActivity());
                intent.putExtra("type", type);
                intent.putExtra("level", level);
                activity.nonStopPlayingBackGround();
                activity.startActivity(intent);
            }             
        }
    }
}
