/*
 * Product ids for the ad removal and the boards, passed to isBoughtSku.
 */
package com.cytano.kidapps.global.utils.interfaces;

/**
 * The in-app products of the app store.
 */
public class PurchaseSKU {

	private static final String SKU_AD_REMOVAL = "remove_ads";
	private static final String SKU_BOARDS = "40_boards";

	public static String getSkuAdRemoval() {
		return SKU_AD_REMOVAL;
	}

	public static String getSkuBoards() {
		return SKU_BOARDS;
	}
}
