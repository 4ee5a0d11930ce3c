/*
 * Adds one ShopItem, built from the text of a new PackageIdentity, to the list it is given.
 */
package com.ixbetor.livefx.shop;

import com.app.core.identity.PackageIdentity;
import com.ixbetor.shop.ItemLoader;
import com.ixbetor.shop.ShopItem;

import java.util.ArrayList;

public final class ShopListProvider implements ItemLoader
{

    @Override
    public final void loadItems(final ArrayList items)
    {
        items.add(new ShopItem(new PackageIdentity().getText()));
    }
}
