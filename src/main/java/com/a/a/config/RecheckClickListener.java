/*
 * Re-Check button listener that starts a new license check through the controller and then cancels
 * the dialog.
 */
package com.a.a.config;

import android.content.DialogInterface;

final class RecheckClickListener implements DialogInterface.OnClickListener {
	final LicenseController controller;
	RecheckClickListener(LicenseController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		controller.checkLicense();
		dialog.cancel();
	}
}
