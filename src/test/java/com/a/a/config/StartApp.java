/*
 * Starts the app with AppHost on an 800x480 screen, runs 30 frames, then prints what a user would
 * meet: the overlay's buttons in screen pixels, the shown effect, the camera frame size, whether
 * the licence was refused, and any toasts and alert dialogs. The printed button boxes are where
 * MainActivityTest takes its tap points from.
 */
package com.a.a.config;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.app.core.identity.PackageIdentity;
import com.ixbetor.graphics.QuadMesh;
import com.ixbetor.livefx.CameraConfig;
import com.ixbetor.livefx.HitTarget;
import com.ixbetor.livefx.SceneManager;
import com.ixbetor.shop.Shop;
import com.ixbetor.shop.ShopItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Starts the app with Robolectric as its host and prints what it shows:
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * This is the same screen size whose button positions MainActivityTest hard-codes.
	 */
	private static final int WIDTH = 800, HEIGHT = 480;

	@Test
	public void start() {
		AppHost host = new AppHost(1).showSurfaces(WIDTH, HEIGHT);
		// Thirty frames give the overlay time to build its buttons and settle.
		for (int i = 0; i < 30; i++)
			host.frame();

		SceneManager scenes = SceneManager.INSTANCE;
		QuadMesh out = scenes.getOutputSize();
		// The overlay keeps its buttons in the private hitTargets list, so it is read by
		// reflection.
		List<?> buttons = (List<?>) ReflectionHelpers.getField(scenes.getEffect(), "hitTargets");
		System.out.println("Overlay " + scenes.getEffect().getClass().getSimpleName() + ", "
				+ buttons.size() + " buttons (screen pixels, from the top left):");
		for (Object b : buttons) {
			QuadMesh q = ((HitTarget) b).getBounds();
			System.out.printf("  button at x %.0f..%.0f, y %.0f..%.0f%n", px(q.getX(), out.getWidth(), WIDTH),
					px(q.getRight(), out.getWidth(), WIDTH), py(q.getTop(), out.getHeight(), HEIGHT),
					py(q.getY(), out.getHeight(), HEIGHT));
		}
		System.out.println("Effect shown: " + LicenseController.getFilterName());
		System.out.println("Camera frames: " + CameraConfig.getPictureSize().width + "x" + CameraConfig.getPictureSize().height
				+ "; licence refused: " + (Shop.findItem(new PackageIdentity().getText()).getState() == ShopItem.PurchaseState.PENDING));
		if (ShadowToast.shownToastCount() > 0)
			System.out.println("Toasts shown: " + ShadowToast.shownToastCount() + ", the latest: "
					+ ShadowToast.getTextOfLatestToast());
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog)
				System.out.println("Dialog: " + shadowOf((AlertDialog) d).getTitle() + ": "
						+ shadowOf((AlertDialog) d).getMessage());
	}

	private static float px(float x, float outWidth, int width) {
		// Output x is centred on 0, so x 0 maps to pixel 400 and half the output width maps to
		// 800.
		return (x / outWidth + 0.5f) * width;
	}

	private static float py(float y, float outHeight, int height) {
		// The y axis flips, so half the output height maps to pixel 0 at the top and minus half
		// maps to 480.
		return (0.5f - y / outHeight) * height;
	}
}
