/*
 * Single callback carrying whether use is permitted, together with a reason message.
 */
package com.lannonia.licensing;

/**
 * Receives the answer of a licence check started through LicenseHelper.
 */
public interface LicenseResultListener {
	void onLicenseResult(boolean permitted, String msg);
}
