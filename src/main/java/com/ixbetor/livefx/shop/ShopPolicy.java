/*
 * Answers all four PurchasePolicy questions with the same purchase lookup on one PackageIdentity,
 * so at any moment they are all true or all false. Each call queries Shop afresh, and nothing is
 * cached here.
 */
package com.ixbetor.livefx.shop;

import com.app.core.identity.PackageIdentity;
import com.ixbetor.shop.PurchasePolicy;
import com.ixbetor.shop.Shop;

/**
 * Every gate opens once the premium item (the SKU of PackageIdentity) is purchased.
 */
public final class ShopPolicy implements PurchasePolicy
{
    private final PackageIdentity premium = new PackageIdentity();

    @Override
    public final boolean isAllowed()
    {
        return Shop.isPurchased(premium);
    }

    @Override
    public final boolean isRetryable()
    {
        return Shop.isPurchased(premium);
    }

    @Override
    public final boolean isLargeScale()
    {
        return Shop.isPurchased(premium);
    }

    @Override
    public final boolean isUnlocked()
    {
        return Shop.isPurchased(premium);
    }
}
