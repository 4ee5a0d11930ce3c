/*
 * Persists purchase transactions, returning each product's resulting count, and exposes stored
 * counts.
 */
package com.ixbetor.shop;

public interface PurchaseStore {
	int recordPurchase(final String orderId, final String productId, final BillingConsts.TransactionState state, final long purchaseTime, final String developerPayload);
	PurchaseCursor queryPurchases();
	void close();
}
