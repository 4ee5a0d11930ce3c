/*
 * Single-instance licence checker. init binds LicensingService through the application context,
 * checks the binder's type on connection, sends the check with the given ids and waits for the
 * callback, which unbinds and reports. Every outcome, including a failed bind or a binder of the
 * wrong type, ends in report. report forwards to whichever listener is set at that moment, so
 * setListener must come before init for the result to be seen.
 */
package com.lannonia.licensing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.licensing.LicensingService;

/**
 * Runs the app's licence check: binds the store's licensing service, asks it about the app on
 * this device and hands its answer to the listener.
 */
public enum LicenseHelper {
	INSTANCE;

	private volatile LicenseResultListener listener;

	public final void setListener(LicenseResultListener listener) {
		this.listener = listener;
	}

	public final void init(Context context, final String marketId, final String androidId) {
		// The application context ties the binding to the process rather than to the caller's
		// lifetime.
		final Context app = context.getApplicationContext();
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (!(service instanceof LicensingService.Checker)) {
					app.unbindService(this);
					report(false, "licensing service not available");
					return;
				}
				// The callback needs the connection itself to unbind, and inside the callback this
				// would refer to the callback.
				final ServiceConnection connection = this;
				((LicensingService.Checker) service).checkLicense(marketId, androidId,
						new LicensingService.Callback() {
							@Override
							public void onLicenseResponse(boolean licensed, String reason) {
								app.unbindService(connection);
								report(licensed, reason);
							}
						});
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		// When bindService returns false, onServiceConnected never runs, so the failure has to be
		// reported here.
		if (!app.bindService(new Intent(app, LicensingService.class), connection, Context.BIND_AUTO_CREATE)) {
			report(false, "licensing service not available");
		}
	}

	private void report(boolean permitted, String msg) {
		// The listener is read once, so a concurrent setListener(null) cannot slip between the
		// null check and the call.
		LicenseResultListener l = listener;
		if (l != null) {
			l.onLicenseResult(permitted, msg);
		}
	}
}
