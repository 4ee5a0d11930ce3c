/*
 * Listener that does nothing, so the OK button of showLicenseDialog only dismisses the dialog.
 */
package com.a.a.config;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	final LicenseController controller;
	NoOpClickListener(LicenseController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
