/*
 * Routes billing events from the payment flow to one process-wide BillingListener held in a static
 * field. The listener is swapped under the class lock, and each notify call does nothing while no
 * listener is set. recordPurchaseAsync runs on its own thread: it writes the purchase to the
 * store, marks the shop item, then reports the resulting quantity.
 */
package com.ixbetor.shop;

import android.app.PendingIntent;
import android.content.Intent;

public class BillingDispatcher {
	/**
	 * Shared by every caller; static synchronized setters lock on BillingDispatcher.class, the
	 * same monitor recordPurchaseAsync takes before calling back.
	 */
	private static BillingListener listener;
	
    public static synchronized void setListener(final BillingListener listener)
    {
    	BillingDispatcher.listener = listener;
    }
    
    public static synchronized void clearListener()
    {
    	BillingDispatcher.listener = null;
    }
    
    public static void notifySupported(final boolean supported)
    {
		if (listener != null) {
			listener.onBillingSupported(supported);
		}
    }
    
    public static void notifyIntent(final PendingIntent pendingIntent, final Intent broadcastIntent)
    {
		if (listener != null) {
			listener.onStartIntent(pendingIntent, broadcastIntent);
		}
    }
    
    /**
     * Each call starts a new thread, so two purchases reported back to back may be stored and
     * reported in either order.
     */
    public static void recordPurchaseAsync(final BillingConsts.TransactionState state, final String productId, final String orderId, final long purchaseTime, final String developerPayload)
    {		
		new Thread(new Runnable() {
			@Override
			public final void run() {
		        // The returned quantity is the product's count of purchased plus refunded history
		        // rows, as computed by the store.
		        final int quantity = ShopManager.getBilling().getPurchaseStore().recordPurchase(orderId, productId, state, purchaseTime, developerPayload);
		        // Only PURCHASED flips the shop item; other states are stored and reported but
		        // leave the item as it was.
		        if (state == BillingConsts.TransactionState.PURCHASED) {
		        	Shop.markPurchased(productId);
		        }
		        
				// Holding the class lock keeps setListener and clearListener from replacing the
				// listener while this callback runs.
				synchronized (BillingDispatcher.class) {
			        if (listener != null) {
						listener.onPurchaseStateChange(state, productId, quantity, purchaseTime, developerPayload);
			        }
				}
			}
		}).start();
    }
    
	public static void notifyResult(final BillingService.BillingRequest request, final BillingConsts.ResponseCode responseCode) {
		if (listener != null) {
			listener.onRequestResponse(request, responseCode);
		}
	}
    
   	public static void notifyStatus(final BillingConsts.ResponseCode responseCode) {
		if (listener != null) {
			listener.onResponse(responseCode);
		}
	}
}
