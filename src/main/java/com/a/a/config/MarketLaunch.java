/*
 * Runnable posted by openMarket. It starts its intent through the activity, using launchActivity
 * when a result listener is held and plain startActivity otherwise.
 */
package com.a.a.config;

import android.content.Intent;

final class MarketLaunch implements Runnable {
	final LicenseController controller;
	final RefreshListener listener;
	final Intent intent;
	MarketLaunch(LicenseController controller, RefreshListener listener,
			Intent intent) {
		this.controller = controller;
		this.listener = null;
		this.intent = intent;
	}

	@Override
	public void run() {
		if (listener != null) {
			controller.act.launchActivity(intent, listener);
		} else {
			controller.act.startActivity(intent);
		}
	}
}
