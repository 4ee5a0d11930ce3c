/*
 * Static catalogue of ShopItem objects, filled by the ItemLoader whenever the list is read while
 * empty. setItemLoader must run before the first read. Lookups scan by SKU, and state changes go
 * through each item's setState, which notifies its listeners. markPurchased also tells
 * ShopManager.
 */
package com.ixbetor.shop;

import com.a.a.config.TextProvider;

import java.util.ArrayList;

public final class Shop {
	private static ItemLoader itemLoader;
	private static final ArrayList items;
	
	static {
		items = new ArrayList();
	}
	
	public static void setItemLoader(final ItemLoader loader) {
		itemLoader = loader;
	}
	
	/**
	 * Returns a new array each call; a loader that adds nothing is asked again on the next read.
	 */
	public static ShopItem[] getItems() {
		if (items.isEmpty()) {
			itemLoader.loadItems(items);
		}
		
		final ShopItem[] result = new ShopItem[items.size()];
		items.toArray(result);
		
		return result;
	}
	
	public static ShopItem findItem(final String itemSKU) {
		final ShopItem[] allItems = getItems();
		
		for (final ShopItem candidate : allItems) {
			// Returns the first match; a null itemSKU never matches, giving null.
			if (candidate.getSku().equals(itemSKU)) {
				return candidate;
			}
		}
		
		return null;
	}
	
	public static boolean markPurchased(final String itemSKU)
	{
		final ShopItem item = findItem(itemSKU);
		if (item == null) {
			return false;
		}
		item.setState(ShopItem.PurchaseState.PURCHASED);
		// The state is set first, so ShopManager already sees PURCHASED.
		ShopManager.onPurchasesChanged();
		
		return true;
	}
	
	public static void reconcileState() {
		final ShopItem[] allItems = getItems();
		for (final ShopItem item : allItems) {
			if (item.getState() == ShopItem.PurchaseState.NOT_PURCHASED) {
				item.setState(ShopItem.PurchaseState.PENDING);
			}
		}
	}

	public static void resetAll()
	{
		// Uses the list as already loaded without calling the loader, so before the first getItems
		// it changes nothing.
		for (final ShopItem item : (ArrayList<ShopItem>) items) {
			item.setState(ShopItem.PurchaseState.NOT_PURCHASED);
		}
	}
	
	public static boolean isPurchased(final TextProvider skuProvider) {
		// A null provider or unknown SKU counts as not purchased.
		final ShopItem item = ((skuProvider == null) ? null : findItem(skuProvider.getText()));
		
		return ((item == null) ? false : item.isPurchased());
	}
}
