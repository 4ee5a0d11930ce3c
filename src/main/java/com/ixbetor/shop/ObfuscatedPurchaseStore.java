package com.ixbetor.shop;

import android.content.Context;
import android.database.Cursor;

import com.google.android.vending.licensing.Obfuscator;

public final class ObfuscatedPurchaseStore extends SQLitePurchaseStore implements PurchaseStore {
	private final Obfuscator obfuscator;
	
	private ObfuscatedPurchaseStore(final Obfuscator obfuscator, final Context context) {
		super(context);
		this.obfuscator = obfuscator;
	}
	
	@Override
	public final int recordPurchase(final String originalOrderId, final String originalProductId, final BillingConsts.TransactionState state, final long purchaseTime, final String developerPayload) {
		// product id and payload are stored obfuscated; the order id is kept as is
		final String obfuscatedOrderId = this.obfuscator.obfuscate(originalProductId, "");
		final String obfuscatedDeveloperPayload = this.obfuscator.obfuscate(developerPayload, "");
		
		return super.recordPurchase(originalOrderId, obfuscatedOrderId, state, purchaseTime, obfuscatedDeveloperPayload);
	}
	
    @Override
    public final PurchaseCursor queryPurchases() {
    	// The _id column here holds encoded product ids, which the returned cursor decodes.
    	final Cursor cursor = queryPurchased();
    	return new ObfuscatedPurchaseCursor(this.obfuscator, cursor);
    }
    
    public static ObfuscatedPurchaseStore create(final Context context, final Obfuscator obfuscator) {
    	return new ObfuscatedPurchaseStore(obfuscator, context);
    }
}
