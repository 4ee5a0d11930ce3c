/*
 * Sets up purchase storage once per process. init reads the device's ANDROID_ID and builds a
 * BillingService whose store is bound to SALT, the package name and that id. The service lives in
 * a static field, so everything that reads it must run after init.
 */
package com.ixbetor.shop;

import android.content.Context;
import android.provider.Settings;

import com.google.android.vending.licensing.DeviceBoundObfuscator;

public final class ShopManager {
	private static final byte[] SALT = {
		17, 107, -87, 92, -81, -106, -6, 4, -58, -17, 62, 42, -41, 94, 66, 101, -67, -24, -53, -4
	};
	
	private static BillingService billing;
	
	/**
	 * Opens purchase.db for this app and device; getBilling() is null until then.
	 */
	public static void init(final Context context) {
		final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Calling init again replaces the service with a new one over a newly created store.
		billing = new BillingService(ObfuscatedPurchaseStore.create(context, new DeviceBoundObfuscator(SALT, context.getPackageName(), deviceId)));
	}
	
	public static BillingService getBilling() {
		return billing;
	}
	
	/**
	 * Called after an item turned PURCHASED. The purchase policy reads the item's state on each
	 * query, and MainScreen reads it again when it is next built.
	 */
	public static void onPurchasesChanged() {
	}
	
	private ShopManager() {}
}
