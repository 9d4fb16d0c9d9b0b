/*
 * The bought set lives in one shared instance, so a product marked bought stays bought until
 * setBoughtSku clears it.
 */
package com.cytano.kidapps.global.utils.purchases;

import android.app.Activity;

import com.cytano.kidapps.global.utils.interfaces.IPurchaseHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's billing: nothing is bought. Its purchase list is read at once and
 * is empty; only a test's own call to setBoughtSku marks a product bought.
 */
public class PurchaseHelper implements IPurchaseHelper {

	private static PurchaseHelper _instance;
	private final Set<String> mBought = new HashSet<String>();
	private Activity mActivity;

	public static synchronized PurchaseHelper getInstance() {
		if (_instance == null) {
			_instance = new PurchaseHelper();
		}
		return _instance;
	}

	/**
	 * For tests only: the store answers that sku is bought, or no longer bought.
	 */
	public void setBoughtSku(String sku, boolean bought) {
		if (bought) {
			mBought.add(sku);
		} else {
			mBought.remove(sku);
		}
	}

	@Override
	public boolean isNeedUpdate() {
		return true;
	}

	@Override
	public void onCreate(Activity activity, Runnable callback, boolean isSplash) {
		mActivity = activity;
		callback.run();
	}

	@Override
	public void onResume(Runnable callback, boolean isSplash) {
		callback.run();
	}

	@Override
	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void OnDestroy() {
		mActivity = null;
	}

	@Override
	public boolean isBoughtSku(String sku) {
		return mBought.contains(sku);
	}
}
