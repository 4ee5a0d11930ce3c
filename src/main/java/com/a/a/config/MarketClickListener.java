/*
 * Market button listener that opens the market details page through the controller's openMarket.
 */
package com.a.a.config;

import android.content.DialogInterface;

final class MarketClickListener implements DialogInterface.OnClickListener {
	final LicenseController controller;
	MarketClickListener(LicenseController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		controller.openMarket();
	}
}
