/*
 * Callback that ShopItem.setState invokes on each registered listener.
 */
package com.ixbetor.shop;

public interface ItemListener {
	void onItemChanged(final ShopItem item);
}
