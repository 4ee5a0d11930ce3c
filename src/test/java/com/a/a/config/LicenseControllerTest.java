/*
 * Checks how MainActivity reacts when the store's licensing service refuses the app. Each AppHost
 * start marks the premium ShopItem as PENDING, and a toast appears only when the APK file is not
 * freshly modified. Further checks show the not-licensed dialog through LicenseController.instance
 * and check what each button does. Tests share the Shop item found by PackageIdentity text, so
 * they reset its state before checks that need a fresh change.
 */
package com.a.a.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.app.core.identity.PackageIdentity;
import com.ixbetor.shop.Shop;
import com.ixbetor.shop.ShopItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LicenseControllerTest {
	@Test
	public void refusalAtStartMarksPremiumPendingAndToastsUnlessJustInstalled() throws Exception {
		// Creating the APK at sourceDir with the current time makes the app look newly installed.
		File apk = new File(RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir);
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		apk.setLastModified(System.currentTimeMillis());
		new AppHost(1);
		ShopItem premium = Shop.findItem(new PackageIdentity().getText());
		assertEquals(ShopItem.PurchaseState.PENDING, premium.getState());
		// A fresh install is refused silently.
		assertNull(ShadowToast.getTextOfLatestToast());

		// Dating the APK 46 minutes back, 2,760,000 ms, makes the same refusal show its toast.
		apk.setLastModified(System.currentTimeMillis() - 46 * 60 * 1000L);
		// The state is reset so that the second start must set PENDING again on its own.
		premium.setState(ShopItem.PurchaseState.NOT_PURCHASED);
		new AppHost(1);
		assertEquals(ShopItem.PurchaseState.PENDING, premium.getState());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not licenced no licence server"));
	}

	/**
	 * Builds the dialog, idles the main looper so it is shown, and fails unless it is showing.
	 */
	private AlertDialog notLicensedDialog() {
		LicenseController.instance.showNotLicensedDialog();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	@Test
	public void notLicensedDialogButtons() {
		MainActivity a = new AppHost(1).activity;
		AlertDialog d = notLicensedDialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("no licence server"));
		// The positive button opens the app's store page, which the next started activity's data
		// confirms.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=" + a.getPackageName(),
				shadowOf(a).getNextStartedActivity().getDataString());

		ShopItem premium = Shop.findItem(new PackageIdentity().getText());
		// The state is reset to NOT_PURCHASED so the neutral button's effect can be seen.
		premium.setState(ShopItem.PurchaseState.NOT_PURCHASED);
		d = notLicensedDialog();
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		// The neutral button closes the dialog and marks premium PENDING again.
		assertEquals(ShopItem.PurchaseState.PENDING, premium.getState());

		d = notLicensedDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		// The negative button only closes the dialog; no activity is started.
		assertNull(shadowOf(a).getNextStartedActivity());

		LicenseController.instance.showLicenseDialog("Limit hit", "msg");
		shadowOf(Looper.getMainLooper()).idle();
		d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// A dialog given a title and message of its own keeps only the positive button visible.
		assertEquals(View.VISIBLE, d.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
	}
}
