/*
 * Builds a full-screen level-selection menu: a background, a back button, and a grid of 4 rows by
 * 5 columns of level posters. Each poster is framed by a border and topped by a play arrow or a
 * lock icon. onCreate loads each level's lock state into mStatusLevels before drawContent lays out
 * the views, and the poster and icon steps read that list along with the static ratio cached by
 * getRatio. The static setImageToCache and setImageToMemory pre-scale the same bitmaps under the
 * "size2" key and advance a progress bar. The open*Boards methods later swap lock icons for arrows
 * and clear the gray filter in place once levels unlock.
 */
package com.cytano.kidapps.global.kidsgamecore.smallslider;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cytano.kidapps.global.kidsgamecore.game.GameLogic;
import com.cytano.kidapps.global.kidsgamecore.main.BaseActivity;
import com.cytano.kidapps.global.kidsgamecore.main.SubSplashActivity;
import com.cytano.kidapps.global.kidsgamecore.mainmenu.ButtonHighlighterOnTouchListener;
import com.cytano.kidapps.global.utils.configuration.ConfigurationAPP;
import com.cytano.kidapps.global.utils.configuration.ConfigurationDiffRatio;
import com.cytano.kidapps.global.utils.manager.BitmapHelper;
import com.cytano.kidapps.global.utils.manager.CacheUtil;
import com.cytano.kidapps.global.utils.manager.SettingsHelper;
import com.cytano.kidapps.global.utils.statistics.FlurryHelper;

import java.util.ArrayList;
import java.util.List;

public class SmallSliderMenuActivity extends BaseActivity {
    /**
     * Screen-to-background scale. getRatio computes it only while it is still 0, so the first
     * value is shared by every later instance.
     */
    public static float ratio = 0;
    /**
     * Reset to 1 on each onCreate; setCurrentLevel lets other code overwrite it.
     */
    private static int mCurrentLevel = 1;
       
    /**
     * One entry per level, where level i sits at index i - 1. It is rebuilt from scratch by
     * refreshStatusLevels.
     */
    private ArrayList<StatusLevel> mStatusLevels;  
    /**
     * Taken from the launching intent's "type" extra. setMenuView uses the "bi" poster names for 2
     * and "ai" for anything else.
     */
    private int mType;

    /**
     * Selects which StatusLevel flag getStatusLevel returns.
     */
    public enum StatusType {
        ACTIVE, FACEBOOK
    }

    /**
     * The background is added first so the later views sit above it. setMenuButtons returns the
     * height of the back-button band, which becomes the top edge of the poster grid.
     */
    private void drawContent() {
        setBackground();        
        setAdditionalElements(getRatio(this));
        int marginTop = setMenuButtons();
        setMenuView(marginTop, mType);
    }
    
    /**
     * Queries the purchase helper for every level from 1 to GameLogic.LEVELS. The Facebook flag is
     * checked only for inactive levels, so each entry is (true, false), (false, true) or (false,
     * false).
     */
    private void refreshStatusLevels() {        
        if (mStatusLevels != null) {
            mStatusLevels.clear();
        }
        mStatusLevels = new ArrayList<StatusLevel>();
        for (int i = 1; i <= GameLogic.LEVELS; i++) {
            StatusLevel status = new StatusLevel();
            status.isFaceBookLevel = false;
            if (getPurchaseHelper().isActiveLevel(i)) {
                status.isActive = true;                
            } else {
                status.isActive = false;
                if (getPurchaseHelper().isFaceBookLevel(i)) {
                    status.isFaceBookLevel = true;
                }
            }

            mStatusLevels.add(status);
        }        
    }

    /**
     * Callers must pass a level from 1 to GameLogic.LEVELS, or the list lookup throws. A null type
     * falls through to true.
     */
    private Boolean getStatusLevel(int i, StatusType type) {
        StatusLevel status = mStatusLevels.get(i - 1);
        if (type == StatusType.ACTIVE) {
            return status.isActive;
        } else if (type == StatusType.FACEBOOK) {
            return status.isFaceBookLevel;
        }
        return true;
    }

    
    @Override
    protected void onDestroy() {
        // Releases the container's images before the base class tears the activity down.
        destroyAllImages(super.getId("R.id.secondMenuContainer"), false);
        super.onDestroy();
    }

    
    @Override
    protected void onPause() {
        // On low-memory devices the images are dropped while paused; onResume draws them again.
        if (isLowMemoryDevice()) {
            destroyAllImages(super.getId("R.id.secondMenuContainer"), false);
        }
        super.onPause();
    }

    
    @Override
    protected void onResume() {
        // Pairs with onPause. On low-memory devices the views destroyed there are redrawn here,
        // gated by the base class's isCreated flag.
        if (isLowMemoryDevice() && !super.isCreated()) {
            drawContent();
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("COLOR", "START ON CREATE");
        super.onCreate(savedInstanceState);
        // Must run before drawContent, because addImageToContainer and setRunIcon read
        // mStatusLevels.
        refreshStatusLevels();
        Log.d("COLOR", "super.onCreate");
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The intent must carry extras, or getExtras() returns null. A missing "type" key reads as
        // 0, which setMenuView treats like "ai".
        mType = getIntent().getExtras().getInt("type");          
        setContentView(super.getId("R.layout.activity_second_menu"));
        Log.d("COLOR", "setContentView");
        
        drawContent();        
        Log.d("COLOR", "drawContent end in " + (System.currentTimeMillis() - SubSplashActivity.timeTest));
        mCurrentLevel = 1;
        super.addAdMob(super.getId("R.id.secondMenuContainer"));
        FlurryHelper.addLog(FlurryHelper.SCREEN_SMALL_BOARDERS, FlurryHelper.EVENT_SHOW);
    }

    /**
     * Writes scaled copies to the disk cache and advances the bar once per image: four icons plus
     * one poster per level. The arrow and locks use the button ratio, and the border uses the
     * level ratio.
     */
    public static void setImageToCache(Activity activity, ProgressBar progressBar, int type) {
        float ratioLevelPoster = getRatioForLevels(activity);
        float ratioButtons = getRatioForButtons(activity);
        Point size = BitmapHelper.getImageNewSize(activity, SettingsHelper.getId(
                "R.drawable.arrow_2", activity), ratioButtons);
        BitmapHelper.addImageToDiskCache(activity, SettingsHelper.getId("R.drawable.arrow_2",
                activity), "size2", size, Bitmap.CompressFormat.PNG, false);
        CacheUtil.getInstance().increaseProgressBar(progressBar);
        
        size = BitmapHelper.getImageNewSize(activity, SettingsHelper.getId("R.drawable.lock",
                activity), ratioButtons);
        BitmapHelper.addImageToDiskCache(activity, SettingsHelper.getId("R.drawable.lock",
                activity), "size2", size, Bitmap.CompressFormat.PNG, false);
        CacheUtil.getInstance().increaseProgressBar(progressBar);
                
        size = BitmapHelper.getImageNewSize(activity, SettingsHelper.getId("R.drawable.fb_lock",
                activity), ratioButtons);
        BitmapHelper.addImageToDiskCache(activity, SettingsHelper.getId("R.drawable.fb_lock",
                activity), "size2", size, Bitmap.CompressFormat.PNG, false);
        CacheUtil.getInstance().increaseProgressBar(progressBar);
        
        size = BitmapHelper.getImageNewSize(activity, SettingsHelper.getId("R.drawable.border", activity), ratioLevelPoster);
        BitmapHelper.addImageToDiskCache(activity, SettingsHelper.getId("R.drawable.border",
                activity), "size2", size, Bitmap.CompressFormat.PNG, false);
        CacheUtil.getInstance().increaseProgressBar(progressBar);
        
        // The poster size is the border size minus 160 × ratio in each dimension. For example,
        // ratio 0.5 and a 300x300 border give a margin of 80 and 220x220 posters.
        int margin = (int)(160 * ratioLevelPoster);
        size = new Point(size.x - margin, size.y - margin);
        String[] pref;
        if (type == 1) {
            pref = new String[] { 
                    "ai" };
        } else {
            pref = new String[] { 
                    "bi" };
        } 
        // Each pref array holds one entry, so the inner loop runs once per level.
        for (int i = 1; i <= GameLogic.LEVELS; i++) {            
            for (int j = 0; j < pref.length; j++) {
                String levelNumberName = "level" + i + pref[j];
                int levelNumber = BitmapHelper.getIdByString(levelNumberName, activity);     
                BitmapHelper.addImageToDiskCache(activity, levelNumber, "size2", size, Bitmap.CompressFormat.JPEG, false);
                CacheUtil.getInstance().increaseProgressBar(progressBar);
            }  
        }
    }
    
    /**
     * The border and arrow are always loaded. The two lock icons are loaded only when IS_FREE_APP
     * is true, so the bar advances either 2 or 4 times.
     */
    public static void setImageToMemory(ProgressBar progressBar, Activity activity) {
        CacheUtil.setImageToMemCache(SettingsHelper.getId("R.drawable.border", activity), "size2");
        CacheUtil.getInstance().increaseProgressBar(progressBar);
        
        CacheUtil.setImageToMemCache(SettingsHelper.getId("R.drawable.arrow_2", activity), "size2");        
        CacheUtil.getInstance().increaseProgressBar(progressBar);
        
        if (ConfigurationAPP.IS_FREE_APP()) {
            CacheUtil.setImageToMemCache(SettingsHelper.getId("R.drawable.lock", activity), "size2");        
            CacheUtil.getInstance().increaseProgressBar(progressBar);
            
            CacheUtil.setImageToMemCache(SettingsHelper.getId("R.drawable.fb_lock", activity), "size2");        
            CacheUtil.getInstance().increaseProgressBar(progressBar);
        }
    }    
    
    public static void setCurrentLevel(int plevel) {
        mCurrentLevel = plevel;
    }
    
    /**
     * Tag attached to lock icons. It stores what setUnlockIcon needs to place an arrow in the same
     * spot, and its class is how ButtonsOnClickListener and findViewsByObjectType recognise a lock
     * icon.
     */
    public class LevelLock {
        public int level;
        public int type;
        
        public Point        sizeArrow;
        public Point sizePoster;
        public Point margin;
    }
    
    /**
     * Draws the border at the margin, then the level image shrunk by |margin_inside| and shifted
     * by margin_inside. For example, a margin_inside of -5 with a 200x200 border at (40,60) gives
     * a 195x195 image at (35,55).
     */
    private void addImageToContainer(RelativeLayout rl, int resId, 
            Point sizePoster, Point sizeArrow, 
            Point margin, int margin_inside, int levelNum, int type) {

        List<Integer> rules = new ArrayList<Integer>();
        rules.add(RelativeLayout.ALIGN_PARENT_TOP);
        rules.add(RelativeLayout.ALIGN_PARENT_LEFT);

        BitmapHelper.addImageViewToLayout(this, rl,
                getId("R.drawable.border"),
                    "size2", 0, 
                    sizePoster,
                    null, null, 
                    sizePoster.x, sizePoster.y, 
                    margin.x, margin.y, 0, 0);
        
        Point innerSizePoster = new Point(sizePoster.x - Math.abs(margin_inside), sizePoster.y - Math.abs(margin_inside));
        ImageView image = BitmapHelper.addImageViewToLayout(this, rl, 
                resId, 
                    "size2", 0,
                    innerSizePoster,
                    null, rules, 
                    innerSizePoster.x,
                    innerSizePoster.y,
                    margin.x + margin_inside,
                    margin.y + margin_inside, 0, 0);
        // Locked posters get a translucent gray SRC_ATOP filter. They are tagged "masked_fb" or
        // "masked" so the open*Boards methods can find them and clear the filter.
        if (!getStatusLevel(levelNum, StatusType.ACTIVE)) {            
            image.setColorFilter(Color.argb(200, 185, 185, 185), PorterDuff.Mode.SRC_ATOP);
            if (getStatusLevel(levelNum, StatusType.FACEBOOK)) {
                image.setTag("masked_fb");
            } else {                
                image.setTag("masked");
            }            
        }

        // Added after the poster so the icon is drawn on top of it.
        setRunIcon(rl, sizePoster, sizeArrow, margin, levelNum, type);        
    }
           
    
    /**
     * Centers the icon on the poster by offsetting it by half the poster size minus half the icon
     * size. For example, a 200x200 poster and a 60x60 icon give an offset of (70,70). Active
     * levels get the arrow; locked ones get fb_lock or lock plus a LevelLock tag.
     */
    private void setRunIcon(RelativeLayout rl, 
            Point sizePoster, Point sizeArrow, 
            Point margin, int levelNum, int type) {
        
        List<Integer> rules = new ArrayList<Integer>();
        rules.add(RelativeLayout.ALIGN_PARENT_TOP);
        rules.add(RelativeLayout.ALIGN_PARENT_LEFT);
        
        int margin_inside_x = (sizePoster.x / 2) - (sizeArrow.x / 2);
        int margin_inside_y = (sizePoster.y / 2) - (sizeArrow.y / 2);

        ImageView image = null;
        if (getStatusLevel(levelNum, StatusType.ACTIVE)) {
            image = BitmapHelper.addImageViewToLayout(this, rl,
                   getId("R.drawable.arrow_2"),
                   "size2", 0, sizeArrow, null, rules,
                   sizeArrow.x, sizeArrow.y, margin.x + margin_inside_x,
                   margin.y + margin_inside_y, 0, 0);
        } else {
            if (getStatusLevel(levelNum, StatusType.FACEBOOK)) {
                image = BitmapHelper.addImageViewToLayout(this, rl,
                        getId("R.drawable.fb_lock"),
                        "size2", 0, sizeArrow, null, rules,
                        sizeArrow.x, sizeArrow.y, margin.x + margin_inside_x,
                        margin.y + margin_inside_y, 0, 0);
            } else {
                image = BitmapHelper.addImageViewToLayout(this, rl,
                        getId("R.drawable.lock"),
                        "size2", 0, sizeArrow, null, rules,
                        sizeArrow.x, sizeArrow.y, margin.x + margin_inside_x,
                        margin.y + margin_inside_y, 0, 0);
            }
            
            LevelLock lockObj = new LevelLock();
            lockObj.level = levelNum;
            lockObj.type = type;
            lockObj.sizeArrow = sizeArrow;
            lockObj.sizePoster = sizePoster;
            lockObj.margin = margin;
            image.setTag(lockObj);
        }

        image.setOnTouchListener(new ButtonHighlighterOnTouchListener(image));
        // A locked icon's LevelLock tag makes this listener show an ad instead of starting the
        // level.
        image.setOnClickListener(new ButtonsOnClickListener(this, levelNum, type, ratio));
    }
    
    /**
     * Puts an untagged arrow at the spot recorded in lockObj. Because it has no tag, clicking it
     * starts the level instead of showing an ad.
     */
    private void setUnlockIcon(LevelLock lockObj, RelativeLayout rl) {
        List<Integer> rules = new ArrayList<Integer>();
        rules.add(RelativeLayout.ALIGN_PARENT_TOP);
        rules.add(RelativeLayout.ALIGN_PARENT_LEFT);
        
        int margin_inside_x = (lockObj.sizePoster.x / 2) - (lockObj.sizeArrow.x / 2);
        int margin_inside_y = (lockObj.sizePoster.y / 2) - (lockObj.sizeArrow.y / 2);

        ImageView image = BitmapHelper.addImageViewToLayout(this, rl,
                   getId("R.drawable.arrow_2"),
                   "size2", 0, lockObj.sizeArrow, null, rules,
                   lockObj.sizeArrow.x, lockObj.sizeArrow.y, lockObj.margin.x + margin_inside_x,
                   lockObj.margin.y + margin_inside_y, 0, 0);
        image.setOnTouchListener(new ButtonHighlighterOnTouchListener(image));
    
        image.setOnClickListener(new ButtonsOnClickListener(this, lockObj.level, lockObj.type, ratio));
    }

    /**
     * Swaps every lock icon for an arrow, whatever its stored status, and clears both kinds of
     * masked poster.
     */
    public void openAllBoards() {
        refreshStatusLevels();
        RelativeLayout rl = findViewById(super.getId("R.id.secondMenuContainer"));
        // The matching views are collected into a list before any are removed, so removing them
        // from rl does not change what the loop visits.
        ArrayList<View> views = BitmapHelper.findViewsByObjectType(LevelLock.class, rl);
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);            
            LevelLock tag = (LevelLock)view.getTag();
            setUnlockIcon(tag, rl);
            rl.removeView(view);
        }
        
        ArrayList<View> view_boards = BitmapHelper.findViewsByTag("masked", rl);
        for (int i = 0; i < view_boards.size(); i++) {
            ImageView view = (ImageView) view_boards.get(i);
            // Clearing the tag as well keeps later open*Boards calls from finding this poster
            // again.
            view.getDrawable().setColorFilter(null);
            view.setTag(null);
        }
        
        ArrayList<View> view_boards_fb = BitmapHelper.findViewsByTag("masked_fb", rl);
        for (int i = 0; i < view_boards_fb.size(); i++) {
            ImageView view = (ImageView) view_boards_fb.get(i);
            view.getDrawable().setColorFilter(null);
            view.setTag(null);
        }        
    }
    
    /**
     * After a fresh status query, swaps only the lock icons whose level is flagged Facebook. It
     * then clears every "masked_fb" poster.
     */
    public void openFBBoards() {
        refreshStatusLevels();
        RelativeLayout rl = findViewById(super.getId("R.id.secondMenuContainer"));
        ArrayList<View> views = BitmapHelper.findViewsByObjectType(LevelLock.class, rl);
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);            
            LevelLock tag = (LevelLock)view.getTag();
            if (getStatusLevel(tag.level, StatusType.FACEBOOK)) {
                setUnlockIcon(tag, rl);
                rl.removeView(view);
            }
        }
        ArrayList<View> view_boards_fb = BitmapHelper.findViewsByTag("masked_fb", rl);
        for (int i = 0; i < view_boards_fb.size(); i++) {
            ImageView view = (ImageView) view_boards_fb.get(i);
            view.getDrawable().setColorFilter(null);
            view.setTag(null);
        }        
    }
    
    /**
     * Same swap as openFBBoards, but without refreshing, so it uses the statuses loaded by the
     * last refreshStatusLevels call.
     */
    public void openTapJoyBoards() {
        RelativeLayout rl = findViewById(super.getId("R.id.secondMenuContainer"));
        ArrayList<View> views = BitmapHelper.findViewsByObjectType(LevelLock.class, rl);
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            LevelLock tag = (LevelLock)view.getTag();
            if (getStatusLevel(tag.level, StatusType.FACEBOOK)) {
                setUnlockIcon(tag, rl);
                rl.removeView(view);
            }
        }
        ArrayList<View> view_boards_fb = BitmapHelper.findViewsByTag("masked_fb", rl);
        for (int i = 0; i < view_boards_fb.size(); i++) {
            ImageView view = (ImageView) view_boards_fb.get(i);
            view.getDrawable().setColorFilter(null);
            view.setTag(null);
        }
    }
    
    /**
     * The grid area spans the full screen width, from topMargin down to the bottom of the screen.
     */
    private Rect getRealPositionOfBox(int topMargin) {
        Point screenSize = BitmapHelper.getScreenSize(this);
        return new Rect(0, topMargin, screenSize.x, screenSize.y);
    } 

    /**
     * Returns the top-left point that centers the image in a 1-based cell of a 5-column by 4-row
     * grid. For example, a 1000x800 box at top 100 and a 150x150 image at row 2, column 3 give
     * (425, 325).
     */
    private Point getMargin(Point imageSize, int row, int col, Rect sizeOfBox) {
        int amountRows = 4;
        int amountCols = 5;
        int celWidth = sizeOfBox.width() / amountCols;
        int celHeight = sizeOfBox.height() / amountRows;

        int leftMargin = ((col - 1) * celWidth) + (celWidth / 2) - imageSize.x
                / 2 + sizeOfBox.left;
        int topMargin = ((row - 1) * celHeight) + (celHeight / 2) - imageSize.y
                / 2 + sizeOfBox.top;

        return new Point(leftMargin, topMargin);
    }


    /**
     * Fills the grid in row-major order, so level i lands at row (i-1)/5+1 and column (i-1)%5+1;
     * level 7, for example, is at row 2, column 2.
     */
    private void setMenuView(int topMargin, int type) {
        RelativeLayout rl = findViewById(super.getId("R.id.secondMenuContainer"));

        float ratio = getRatioForLevels(this);
        float ratioButtons = getRatioForButtons(this);
        String pref = "ai";
        if (type == 2) {
            pref = "bi";
        }

        Point size = BitmapHelper.getImageNewSize(this, getId("R.drawable.border"),
                ratio);
        Point sizeB = BitmapHelper.getImageNewSize(this, getId("R.drawable.arrow_2"),
                ratioButtons);
        Rect sizeOfBox = getRealPositionOfBox(topMargin);

        // Negative, so addImageToContainer shifts each poster image up and left of its border.
        int margin_inside = -(int) (10 * ratio);     

        int i = 0;

        for (int row = 1; row <= 4; row++) {
            for (int col = 1; col <= 5; col++) {
                i++;
                String levelNumberName = "level" + i + pref;
                int levelNumber = BitmapHelper.getIdByString(levelNumberName, this);   
                Point margin = getMargin(size, row, col, sizeOfBox);
                addImageToContainer(rl, levelNumber, 
                        size, sizeB, 
                        margin, margin_inside, i, type);                
            }
        }
    }

    
    /**
     * Scales the background's height to the screen height, then applies the configured diff. For
     * example, a 1080-pixel screen and a 1536-pixel image give 0.703 at a diff of 1.0. The result
     * is cached in the static ratio field.
     */
    public static float getRatio(Activity activity) {        
        if (ratio == 0) {
            Point screenSize = BitmapHelper.getScreenSize(activity);
            BitmapFactory.Options realSize = BitmapHelper.getBitmapOptions(activity.getResources(), SettingsHelper.getId("R.drawable.backgroud_second_menu", activity));            
            ratio = (float) screenSize.y / (float) realSize.outHeight;
            float diff = ConfigurationDiffRatio.getDiff(ConfigurationDiffRatio.SLIDER_SMALL_MENU_SCREEN, activity);
            ratio = ratio * diff;
        }        
        return ratio;
    }
    
    public static float getRatioForButtons(Activity activity) {
        float ratio = getRatioForLevels(activity);
        // Icons are drawn 1.5 times larger than the level ratio.
        return (float) (ratio * 1.5);
    }
    
    /**
     * Reserves the back-button band, which is its scaled height plus half that height above and
     * below (the same value setMenuButtons returns). It splits the rest into 4 rows and scales the
     * border to 90% of one row. For example, a 1080-pixel screen with a 100-pixel button leaves
     * 880, giving rows of 220; a 400-pixel border then gets 0.55 × 0.9 = 0.495.
     */
    public static float getRatioForLevels(Activity activity) {  
        Point screenSize = BitmapHelper.getScreenSize(activity);  
        Point sizeLevelMenu = BitmapHelper.getImageNewSize(activity, SettingsHelper.getId("R.drawable.back_button", activity), getRatio(activity));        
        Point position = new Point(sizeLevelMenu.y / 2, sizeLevelMenu.y / 2);    
        int top = sizeLevelMenu.y + position.y * 2;
        int sizeY = screenSize.y - top;
        int sizeYOne = (int)((float)sizeY / 4.0f);
        BitmapFactory.Options realSize = BitmapHelper.getBitmapOptions(activity.getResources(), SettingsHelper.getId("R.drawable.border", activity));
        float ratioBorders = ((float)sizeYOne / realSize.outHeight);        
        return (float)(ratioBorders * 0.9);
    }

        
    /**
     * CENTER_CROP keeps the background's aspect ratio and crops whatever overflows the screen.
     */
    private void setBackground() {
        RelativeLayout rl = findViewById(super.getId("R.id.secondMenuContainer"));
        Point screenSize = BitmapHelper.getScreenSize(this);
        BitmapHelper.addImageViewToLayout(this, rl, super.getId("R.drawable.backgroud_second_menu"),
                screenSize, ImageView.ScaleType.CENTER_CROP, null, -1, -1);
    }

    
    /**
     * Places the back button inset by half its height on the top and left. It returns the band's
     * full height, where integer halving turns a 101-pixel button into 50 + 101 + 50 = 201.
     */
    private int setMenuButtons() {
        RelativeLayout rl = findViewById(super.getId("R.id.secondMenuContainer"));

        List<Integer> rules = new ArrayList<Integer>();
        rules.add(RelativeLayout.ALIGN_PARENT_TOP);
        rules.add(RelativeLayout.ALIGN_PARENT_LEFT);

        Point sizeLevelMenu = BitmapHelper.getImageNewSize(this,
                super.getId("R.drawable.back_button"), getRatio(this));
        Point position = new Point(sizeLevelMenu.y / 2, sizeLevelMenu.y / 2);
        ImageView backMenu = BitmapHelper.addImageViewToLayout(this, rl,
                super.getId("R.drawable.back_button"), sizeLevelMenu, null,
                rules, sizeLevelMenu.x, sizeLevelMenu.y, position.x,
                position.y, 0, 0);
        setButtonEvents(backMenu, super.getId("R.id.back_button"));
        return sizeLevelMenu.y + position.y * 2;
    }
    
    
    private void setButtonEvents(ImageView image, int id) {
        // ButtonsOnClickListener recognises the back button by this id. The one-argument listener
        // leaves level and type at 0.
        image.setId(id);
        image.setOnTouchListener(new ButtonHighlighterOnTouchListener(image));        
        image.setOnClickListener(new ButtonsOnClickListener(this));
    }  
    
    /**
     * Both flags stay null until refreshStatusLevels assigns them, and it sets both for every
     * level.
     */
    private class StatusLevel {
        public Boolean isActive;
        public Boolean isFaceBookLevel;
    }
}
