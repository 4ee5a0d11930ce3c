/*
 * Fills Shop's item list whenever Shop.getItems finds it empty.
 */
package com.ixbetor.shop;

import java.util.ArrayList;

public interface ItemLoader {
	void loadItems(final ArrayList items);
}
