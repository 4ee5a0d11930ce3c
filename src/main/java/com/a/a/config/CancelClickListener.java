/*
 * Dialog button listener that only cancels the dialog; onClick never reads the stored controller.
 */
package com.a.a.config;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final LicenseController controller;
	CancelClickListener(LicenseController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
