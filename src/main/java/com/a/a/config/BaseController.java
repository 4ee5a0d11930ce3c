/*
 * Abstract base that stores one purchase policy behind a final getter and setter.
 */
package com.a.a.config;

import com.ixbetor.shop.PurchasePolicy;

public abstract class BaseController {
	private PurchasePolicy shop;
	public final PurchasePolicy getShop() {
		return shop;
	}

	public final void setShop(PurchasePolicy shop) {
		this.shop = shop;
	}
}
