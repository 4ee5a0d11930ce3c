/*
 * Wraps the PurchaseStore given at construction and hands that same store out; ShopManager builds
 * the instance it shares.
 */
package com.ixbetor.shop;

/**
 * The app's side of the store's billing service: holds the store that purchase notices are
 * recorded in (BillingDispatcher.recordPurchaseAsync).
 */
public final class BillingService {
	/**
	 * A request sent to the store, named again when the store answers it.
	 */
	public static class BillingRequest {
	}
	
	/**
	 * Final, so a service keeps one store for its whole life.
	 */
	private final PurchaseStore purchaseStore;
	
	public BillingService(final PurchaseStore purchaseStore) {
		this.purchaseStore = purchaseStore;
	}
	
	public final PurchaseStore getPurchaseStore() {
		return this.purchaseStore;
	}
}
