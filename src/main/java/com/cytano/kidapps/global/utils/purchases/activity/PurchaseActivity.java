/*
 * Base activity that the menu and game screens extend. It hands out the shared purchase and ad
 * singletons, a new purchase dialog on each call, and the next screen's class from a fixed order.
 * A screen calls nonStopPlayingBackGround to set the protected flag mNonStopPlaying before moving
 * on, and destroyAllImages to empty a container's image views.
 */
package com.cytano.kidapps.global.utils.purchases.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytano.kidapps.global.kidsgamecore.game.GameActivity;
import com.cytano.kidapps.global.kidsgamecore.mainmenu.MainScreenActivity;
import com.cytano.kidapps.global.kidsgamecore.secondmenu.SecondMenuScreenActivity;
import com.cytano.kidapps.global.kidsgamecore.smallslider.SmallSliderMenuActivity;
import com.cytano.kidapps.global.utils.AdMobHelper;
import com.cytano.kidapps.global.utils.interfaces.IAdvHelper;
import com.cytano.kidapps.global.utils.interfaces.IBaseActivity;
import com.cytano.kidapps.global.utils.interfaces.IPurchaseDialog;
import com.cytano.kidapps.global.utils.interfaces.IPurchaseHelper;
import com.cytano.kidapps.global.utils.purchases.PurchaseDialog;
import com.cytano.kidapps.global.utils.purchases.PurchaseHelper;

/**
 * Base of every screen after the splash: the helpers shared by the whole app, and the order of the
 * screens.
 */
public class PurchaseActivity extends Activity implements IBaseActivity {

	/**
	 * The screens in the order the player goes through them.
	 */
	private static final Class<?>[] SCREENS = { MainScreenActivity.class, SecondMenuScreenActivity.class,
			SmallSliderMenuActivity.class, GameActivity.class };

	/**
	 * Set when the next screen goes on with the menu music, so this screen's pause keeps it
	 * playing.
	 */
	protected boolean mNonStopPlaying;

	public IPurchaseHelper getPurchaseHelper() {
		return PurchaseHelper.getInstance();
	}

	public IPurchaseDialog getPurchaseDialog() {
		// Unlike the other getters, this builds a new object on every call.
		return new PurchaseDialog();
	}

	public IAdvHelper getAdvHelper() {
		return AdMobHelper.getInstance();
	}

	public IAdvHelper getAdHelper() {
		// Another name for getAdvHelper; both return the same singleton.
		return getAdvHelper();
	}

	/**
	 * The screen after this one. A screen outside the order, such as the splash's, is followed by
	 * the main menu.
	 */
	public Class<?> getNextActivity() {
		// The loop stops one short of the end, so GameActivity, the last entry, matches nothing
		// and is followed by the main menu. The match is on the exact class, so a subclass of a
		// listed screen also falls through. Example: for SecondMenuScreenActivity, i is 1 and
		// SCREENS[2] is returned.
		for (int i = 0; i < SCREENS.length - 1; i++) {
			if (SCREENS[i] == getClass()) {
				return SCREENS[i + 1];
			}
		}
		return SCREENS[0];
	}

	public void nonStopPlayingBackGround() {
		mNonStopPlaying = true;
	}

	/**
	 * Removes the container's image views and lets their bitmaps go.
	 */
	public void destroyAllImages(int containerId, Activity activity) {
		ViewGroup container = activity.findViewById(containerId);
		if (container == null) {
			return;
		}
		// Walking backwards keeps the indexes of unvisited children valid while removeViewAt
		// shifts the later ones; views of other types stay in place.
		for (int i = container.getChildCount() - 1; i >= 0; i--) {
			View child = container.getChildAt(i);
			if (child instanceof ImageView) {
				((ImageView) child).setImageDrawable(null);
				container.removeViewAt(i);
			}
		}
	}
}
