/*
 * Callbacks through which billing results reach the app, from the support check and intents to
 * launch through purchase state changes and request answers; states and codes use the
 * BillingConsts enums.
 */
package com.ixbetor.shop;

import android.app.PendingIntent;
import android.content.Intent;

public interface BillingListener {
	void onBillingSupported(final boolean supported);
	void onStartIntent(final PendingIntent pendingIntent, final Intent intent);
	void onPurchaseStateChange(final BillingConsts.TransactionState state, final String productId, final int quantity, final long purchaseTime, final String developerPayload);
	void onRequestResponse(final BillingService.BillingRequest request, final BillingConsts.ResponseCode responseCode);
	void onResponse(final BillingConsts.ResponseCode responseCode);
}
