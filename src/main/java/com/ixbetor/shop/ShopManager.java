package com.ixbetor.shop;

import android.content.Context;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;

public final class ShopManager {
	private static final byte[] SALT = {
		-46, 65, 30, -128, -103, -57, 74, -64, 51, 88, -95, -45, 77, -117, -36, -113, -11, 32, -64, 89
	};
	
	private static BillingService billing;
	
	/**
	 * Opens purchase.db for this app and device; getBilling() is null until then.
	 */
	public static void init(final Context context) {
		final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		billing = new BillingService(ObfuscatedPurchaseStore.create(context, new AESObfuscator(SALT, context.getPackageName(), deviceId)));
	}
	
	public static BillingService getBilling() {
		return billing;
	}
	
	/**
	 * Called after an item turned PURCHASED. The purchase policy reads the item's state on each
	 * query, so nothing is held here to refresh.
	 */
	public static void onPurchasesChanged() {
	}
	
	private ShopManager() {}
}
