/*
 * Purchasable item with a SKU and an int state drawn from PurchaseState, notifying registered
 * ItemListeners each time the state is set. A new item's state is 0, which equals no PurchaseState
 * constant until setState runs. Every item gets the same name resource and managed flag, whatever
 * its SKU.
 */
package com.ixbetor.shop;

import com.eawapps.livefxfull.R;

import java.util.ArrayList;

public final class ShopItem {
	public static final class PurchaseState {
		public static final int NOT_PURCHASED = 1;
		public static final int PENDING = 2;
		public static final int PURCHASED = 3;
		
		private static final int[] VALUES = {
			NOT_PURCHASED,
			PENDING,
			PURCHASED,
		};
		
		protected PurchaseState() {}
	}
	
	private final ArrayList listeners;
	private final String sku;
	private final int nameResId;
	private final boolean managed;
	/**
	 * Volatile so a state written on a background thread is seen by readers on other threads.
	 */
	private volatile int state;
	
	public ShopItem(final String sku) {
		this.listeners = new ArrayList();
		this.sku = sku;
		this.nameResId = R.string.level_pack_1;
		this.managed = true;
	}
	
	public final String getSku() {
		return this.sku;
	}
	
	public final int getNameResId() {
		return this.nameResId;
	}
	
	public final boolean isManaged() {
		return this.managed;
	}
	
	public final int getState() {
		return this.state;
	}
	
	public final boolean isPurchased() {
		return (this.state == PurchaseState.PURCHASED);
	}
	
	public final void setState(final int newState) {
		this.state = newState;
		// Listeners run on the caller's thread, even when the value is unchanged; backwards order
		// lets a listener remove itself without skipping another.
		for (int index = (this.listeners.size() - 1); index >= 0; index -= 1) {
			((ItemListener)this.listeners.get(index)).onItemChanged(this);
		}
	}
	
	public final void addListener(final ItemListener listener) {
		this.listeners.add(listener);
	}
	
	public final void removeListener(final ItemListener listener) {
		this.listeners.remove(listener);
	}
}
