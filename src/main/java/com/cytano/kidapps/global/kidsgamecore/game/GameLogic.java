/*
 * Runs the drag-and-drop puzzle of one game screen. setSceneElements builds the level's views into
 * the container and gives each item view an ItemTouchListener. A drop near the item's place calls
 * placeItem, which counts placements. When the count reaches the level's item total, placeItem
 * moves mLevel on through getNextLevel, clears the views and builds the next scene. The object
 * therefore lives across levels, with mPlaced, mLevel and mViews carrying the state between calls.
 * setImageToCache is the splash-time side, caching the same item images at the same scale.
 */
package com.cytano.kidapps.global.kidsgamecore.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cytano.kidapps.global.utils.interfaces.IPurchaseHelper;
import com.cytano.kidapps.global.utils.manager.BitmapHelper;
import com.cytano.kidapps.global.utils.manager.CacheUtil;
import com.cytano.kidapps.global.utils.manager.SettingsHelper;
import com.cytano.kidapps.global.utils.manager.SoundsGameHelper;
import com.cytano.kidapps.global.utils.purchases.activity.PurchaseActivity;
import com.cytano.kidapps.global.utils.statistics.FlurryHelper;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One level's scene: each item is shown at its source, shrunk by its sourceZoom, and its place is
 * shown faded at its destination. The player drags the items; one let go near its place snaps there.
 * Once all are placed the next open level of the type follows on the same screen. Coordinates are
 * in the background image's pixels, scaled by GameActivity.getRatio.
 */
public class GameLogic {

	/**
	 * GameActivity owes an interstitial every LVLS_TO_SHOW passed levels.
	 */
	public final int LVLS_TO_SHOW = 5;
	/**
	 * How near to its place, in background pixels, an item must be let go to snap there.
	 */
	public static final int SNAP_DISTANCE = 60;
	/**
	 * Number of levels per type; getNextLevel wraps around after it.
	 */
	public static final int LEVELS = 20;

	/**
	 * Levels finished on this screen.
	 */
	public int passedLvls = 0;

	private final Activity mActivity;
	private final int mType;
	/**
	 * Changes each time a level is finished; item names and the level setting are read with it.
	 */
	private int mLevel;
	/**
	 * Height of the back-button strip at the top, which items can't be dragged into.
	 */
	private final int mSize;
	/**
	 * Read once here; every background coordinate and image size is multiplied by it.
	 */
	private final float mRatio;
	/**
	 * Every view this scene added, places and items alike, so that clear can remove them.
	 */
	private final List<View> mViews = new ArrayList<View>();
	/**
	 * Items dropped on their place in the current level; reset whenever a scene is built.
	 */
	private int mPlaced;

	public GameLogic(Activity activity, int type, int level, int size) {
		mActivity = activity;
		mType = type;
		mLevel = level;
		mSize = size;
		mRatio = GameActivity.getRatio(activity);
	}

	/**
	 * The drawable of an item, such as "level3a_item2" for item 2 of level 3 of type 1.
	 */
	static String getItemName(int type, int level, int id) {
		// Any type other than 1 gets the letter b.
		return "level" + level + (type == 1 ? "a" : "b") + "_item" + id;
	}

	/**
	 * Caches the item images of levels 1..count of the type at the game's scale, one progress step
	 * each.
	 */
	public static void setImageToCache(Activity activity, ProgressBar bar, int type, int count) {
		float ratio = GameActivity.getRatio(activity);
		for (int level = 1; level <= count; level++) {
			// Levels that have no setting are skipped and add no progress steps.
			GameSettings.Level lvl = GameSettings.getInstance().getLevelSetting(level, type);
			if (lvl == null) {
				continue;
			}
			for (GameSettings.Level.Item item : lvl.items) {
				int resId = BitmapHelper.getIdByString(getItemName(type, level, item.id), activity);
				BitmapHelper.addImageToDiskCache(activity, resId, BitmapHelper.getImageNewSize(activity, resId, ratio),
						Bitmap.CompressFormat.PNG, false);
				CacheUtil.getInstance().increaseProgressBar(bar);
			}
		}
	}

	/**
	 * The level after level among the open ones of the type; after the last comes the first.
	 */
	static int getNextLevel(int level, IPurchaseHelper purchases) {
		int next = level;
		do {
			// Wraps 20 to 1: 20 % 20 + 1 = 1, while 5 % 20 + 1 = 6.
			next = next % LEVELS + 1;
		} while (!purchases.isActiveLevel(next) && next != level);
		return next;
	}

	/**
	 * True when an item whose centre is let go at (x, y) is near enough to its place's centre
	 * (placeX, placeY), all in screen pixels.
	 */
	static boolean isNear(float x, float y, float placeX, float placeY, float ratio) {
		float dx = x - placeX;
		float dy = y - placeY;
		// Example: ratio 0.5 gives max 30. A drop 18 px right of and 24 px below the place gives
		// 324 + 576 = 900, exactly 30 squared, so the item snaps; comparing squares avoids a
		// square root.
		float max = SNAP_DISTANCE * ratio;
		return dx * dx + dy * dy <= max * max;
	}

	public void setSceneElements() {
		// A setting must exist for the current level and type.
		GameSettings.Level lvl = GameSettings.getInstance().getLevelSetting(mLevel, mType);
		RelativeLayout rl = mActivity.findViewById(SettingsHelper.getId("R.id.secondMenuContainer", mActivity));
		// Sorted in a copy, so the setting's own list keeps its order. The sort order is also the
		// drawing order, with later items lying above earlier ones.
		List<GameSettings.Level.Item> items = new ArrayList<GameSettings.Level.Item>(lvl.items);
		Collections.sort(items);
		// Reset here because this same object builds every next level.
		mPlaced = 0;
		List<Integer> rules = new ArrayList<Integer>();
		// Top-left alignment makes the margins below absolute offsets from the container's corner.
		rules.add(RelativeLayout.ALIGN_PARENT_TOP);
		rules.add(RelativeLayout.ALIGN_PARENT_LEFT);
		// The places first, so every item is drawn above them.
		for (GameSettings.Level.Item item : items) {
			Point size = getPlaceSize(item);
			ImageView place = BitmapHelper.addImageViewToLayout(mActivity, rl, getItemResId(item), size, ImageView.ScaleType.FIT_XY,
					rules, size.x, size.y, (int) (item.destination.x * mRatio), (int) (item.destination.y * mRatio), 0, 0);
			place.setAlpha(0.3f);
			mViews.add(place);
		}
		for (GameSettings.Level.Item item : items) {
			int resId = getItemResId(item);
			// At its source the item is scaled by the ratio times sourceZoom, so it can be smaller
			// there than at its place.
			Point size = BitmapHelper.getImageNewSize(mActivity, resId, mRatio * item.sourceZoom);
			ImageView view = BitmapHelper.addImageViewToLayout(mActivity, rl, resId, size, ImageView.ScaleType.FIT_XY,
					rules, size.x, size.y, (int) (item.source.x * mRatio), (int) (item.source.y * mRatio), 0, 0);
			view.setTag(item);
			// Each item gets its own listener holding its Item.
			view.setOnTouchListener(new ItemTouchListener(item));
			mViews.add(view);
			// Loaded while building, before placeItem plays them.
			SoundsGameHelper.getInstance().loadSound(mActivity, getSoundId(item.soundName));
		}
		SoundsGameHelper.getInstance().loadSound(mActivity, getSoundId(lvl.sound));
	}

	private int getSoundId(String name) {
		// getIdentifier returns 0 when no raw resource has this name.
		return mActivity.getResources().getIdentifier(name, "raw", mActivity.getPackageName());
	}

	/**
	 * Removes the scene's views.
	 */
	public void clear() {
		for (View view : mViews) {
			// A view that is already detached has no parent and is skipped.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		// Emptied so that the next scene's list starts fresh.
		mViews.clear();
	}

	public void statisticLevel(String event, int type, int level) {
		// Logs a game-screen event with the type and level as text parameters; placeItem sends
		// LEVEL_PLAYED through it.
		FlurryHelper.addLog(FlurryHelper.SCREEN_GAME, event, FlurryHelper.getParams(
				new BasicNameValuePair("Type", Integer.toString(type)),
				new BasicNameValuePair("Level", Integer.toString(level))));
	}

	private int getItemResId(GameSettings.Level.Item item) {
		return BitmapHelper.getIdByString(getItemName(mType, mLevel, item.id), mActivity);
	}

	/**
	 * The item's size at its place.
	 */
	private Point getPlaceSize(GameSettings.Level.Item item) {
		// Uses the plain screen ratio without sourceZoom. This is both the size of the faded place
		// image and the size an item takes once placed.
		return BitmapHelper.getImageNewSize(mActivity, getItemResId(item), mRatio);
	}

	private void placeItem(View view, GameSettings.Level.Item item) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		Point size = getPlaceSize(item);
		// The item grows from its source size to its place size and moves to its destination.
		params.width = size.x;
		params.height = size.y;
		params.leftMargin = (int) (item.destination.x * mRatio);
		params.topMargin = (int) (item.destination.y * mRatio);
		view.setLayoutParams(params);
		// Removing the listener keeps a placed item from being dragged away again.
		view.setOnTouchListener(null);
		SoundsGameHelper.getInstance().playSound(mActivity, getSoundId(item.soundName));
		mPlaced++;
		GameSettings.Level lvl = GameSettings.getInstance().getLevelSetting(mLevel, mType);
		// The level is finished once every item is placed, for example on the third drop of a
		// three-item level.
		if (mPlaced == lvl.items.size()) {
			SoundsGameHelper.getInstance().playSound(mActivity, getSoundId(lvl.sound));
			passedLvls++;
			statisticLevel(FlurryHelper.LEVEL_PLAYED, mType, mLevel);
			// The activity must be a PurchaseActivity, since the open levels come from its
			// purchase helper.
			mLevel = getNextLevel(mLevel, ((PurchaseActivity) mActivity).getPurchaseHelper());
			// clear and then setSceneElements replace the old views with the next level's views in
			// the same container.
			clear();
			setSceneElements();
		}
	}

	/**
	 * Moves an item with the finger. Let go near its place, the item snaps there at its full size.
	 */
	private class ItemTouchListener implements View.OnTouchListener {
		private final GameSettings.Level.Item mItem;
		/**
		 * Distance from the finger to the view's top-left corner at touch down. It is kept during
		 * the drag so the item doesn't jump under the finger.
		 */
		private float mOffsetX;
		private float mOffsetY;

		ItemTouchListener(GameSettings.Level.Item item) {
			mItem = item;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Raw coordinates are relative to the screen and don't move with the view, unlike
				// event.getX.
				mOffsetX = event.getRawX() - params.leftMargin;
				mOffsetY = event.getRawY() - params.topMargin;
				// Brought to the front so the dragged item is drawn over the other items and
				// places.
				view.bringToFront();
				break;
			case MotionEvent.ACTION_MOVE:
				params.leftMargin = (int) (event.getRawX() - mOffsetX);
				// The top margin never goes above mSize, which keeps the item below the
				// back-button strip; the left margin has no bound.
				params.topMargin = Math.max(mSize, (int) (event.getRawY() - mOffsetY));
				view.setLayoutParams(params);
				break;
			case MotionEvent.ACTION_UP:
				// The item's centre is compared with its place's centre.
				Point place = getPlaceSize(mItem);
				if (isNear(params.leftMargin + params.width / 2f, params.topMargin + params.height / 2f,
						mItem.destination.x * mRatio + place.x / 2f, mItem.destination.y * mRatio + place.y / 2f,
						mRatio)) {
					placeItem(view, mItem);
				}
				break;
			}
			// Returning true consumes ACTION_DOWN, which the view needs in order to receive the
			// MOVE and UP events that follow.
			return true;
		}
	}
}
