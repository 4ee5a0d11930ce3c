// Stand-in for the app store's licensing service and its licence server, which can't be had here.
// It always refuses: every check is answered "not licensed", with the reason.
package com.android.vending.licensing;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class LicensingService extends Service {
	/** What a bound client gets: asks whether the given app is licensed on the given device. */
	public interface Checker {
		void checkLicense(String packageName, String deviceId, Callback callback);
	}

	public interface Callback {
		void onLicenseResponse(boolean licensed, String reason);
	}

	private final class CheckerBinder extends Binder implements Checker {
		@Override
		public void checkLicense(String packageName, String deviceId, Callback callback) {
			callback.onLicenseResponse(false, "no licence server to confirm " + packageName);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new CheckerBinder();
	}
}
