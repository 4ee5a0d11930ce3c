/*
 * Drives MainActivity end to end through AppHost on an 800x480 screen: start-up, the options menu,
 * capture intents, shared images, fling gestures and photo orientation. Buttons of the GL overlay
 * are hit by screen coordinates, and the menu is opened through its overlay button before menu
 * items are clicked. SceneManager.INSTANCE, EffectManager.INSTANCE, AppSettings.instance and
 * LicenseController hold the state the assertions read. Private fields are read by reflection.
 */
package com.a.a.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.a.a.host.MainScreen;
import com.app.core.identity.PackageIdentity;
import com.ixbetor.graphics.DrawableTree;
import com.ixbetor.graphics.EffectChain;
import com.ixbetor.livefx.AppSettings;
import com.ixbetor.livefx.EffectManager;
import com.ixbetor.livefx.MainScene;
import com.ixbetor.livefx.SceneManager;
import com.ixbetor.shop.Shop;
import com.ixbetor.shop.ShopItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	// where the overlay's buttons are on the 800x480 screen (StartApp prints them)
	private static final float SHUTTER_X = 754, SHUTTER_Y = 337, MENU_X = 673, MENU_Y = 46;

	/**
	 * The zoom control counts as shown while the effect's zoomToggle field has its reversed flag
	 * false.
	 */
	private static boolean zoomShown() {
		return !(Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(SceneManager.INSTANCE.getEffect(), "zoomToggle"), "reversed");
	}

	@Test
	public void appStartsAndFramesReachTheRenderer() {
		AppHost host = new AppHost(1).showSurfaces(800, 480);
		host.frame().frame();

		// The licensing service in AppHost refuses the app, so start-up leaves premium PENDING.
		assertEquals(ShopItem.PurchaseState.PENDING, Shop.findItem(new PackageIdentity().getText()).getState());
		assertTrue(shadowOf(host.camera()).isPreviewing());
		// frameCount above zero proves that camera frames reached the texture.
		assertTrue((Integer) ReflectionHelpers.getField(host.cameraTexture(), "frameCount") > 0);
		assertTrue(((MainScreen) SceneManager.INSTANCE.getEffect()).built);
		assertTrue(zoomShown());
		// After the first frames the loading view, the third child beside the GL view, is gone.
		View loading = ((ViewGroup) host.glView.getParent()).getChildAt(2);
		assertEquals(View.GONE, loading.getVisibility());
	}

	/**
	 * The overlay's menu button needs a touch and then a frame to act. onPrepareOptionsMenu is
	 * called here so that item visibility reflects the current state.
	 */
	private static Menu openMenu(AppHost host) {
		host.touch(MENU_X, MENU_Y).frame();
		Menu menu = shadowOf(host.activity).getOptionsMenu();
		host.activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void optionsMenuSavesDeletesAndSets() {
		AppHost host = new AppHost(1).showSurfaces(800, 480);
		host.frame();
		// Switching to Custom and adding the first visible effect gives a chain of exactly one
		// shader to save.
		LicenseController.instance.applyFilter("Custom");
		host.idle();
		SceneManager.INSTANCE.addToCustomChain(EffectManager.INSTANCE.getVisibleEffects()[0]);
		host.frame();

		Menu menu = openMenu(host);
		// Item 1, save, is offered for the unsaved chain; item 2, delete, is not.
		assertTrue(menu.findItem(1).isVisible());
		assertFalse(menu.findItem(2).isVisible());
		shadowOf(host.activity).clickMenuItem(1);
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		// Saving with the empty name raises a Bad name alert and leaves the save dialog open.
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		AlertDialog bad = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bad name", shadowOf(bad).getTitle());
		assertTrue(save.isShowing());
		// a name in use would select the older effect
		((EditText) shadowOf(save).getView()).setText("Sepia Tone");
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		// A new alert replaces Bad name, and the save dialog still stays open.
		assertNotSame(bad, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(save.isShowing());
		((EditText) shadowOf(save).getView()).setText("Waves");
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle().frame();
		assertFalse(save.isShowing());
		// An unused name closes the dialog and becomes the shown effect's name.
		assertEquals("Waves", LicenseController.getFilterName());
		// The chain is stored under Custom, then the name, then _shaders, one entry per shader.
		String[] saved = AppSettings.instance.getStringArray("CustomWaves_shaders");
		assertEquals(1, saved.length);

		// what the next start loads
		EffectChain restored = new EffectChain("Waves", "Custom", "Waves", EffectManager.INSTANCE.getNoEffect(), false);
		// loadShaders reads the stored list back, so the rebuilt chain has the same single child.
		restored.loadShaders();
		assertEquals(1, restored.getChildCount());

		menu = openMenu(host);
		assertTrue(menu.findItem(2).isVisible());
		shadowOf(host.activity).clickMenuItem(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle().frame();
		// Delete removes the name from the saved custom shaders and leaves the filter enabled and
		// unlocked.
		assertFalse(AppSettings.instance.getCustomShaderNames().contains("Waves"));
		assertTrue(LicenseController.isFilterEnabled());
		assertFalse(LicenseController.isFilterLocked());

		openMenu(host);
		// Item 3 opens the settings list; items 0 and 1 switch off the shutter sound and the
		// preview animation, which start out on.
		shadowOf(host.activity).clickMenuItem(3);
		host.idle();
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(settings).clickOnItem(0);
		shadowOf(settings).clickOnItem(1);
		host.idle();
		assertFalse(AppSettings.instance.getShutterSound().isEnabled());
		assertFalse(AppSettings.instance.getPreviewAnimPreference().isPreviewAnimEnabled());
	}

	@Test
	public void photoForACallerGoesToItsUriOrComesBackAsABitmap() throws Exception {
		File out = File.createTempFile("photo", ".jpg");
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		AppHost host = new AppHost(capture, 1).showSurfaces(800, 480);
		// With EXTRA_OUTPUT the shutter writes the JPEG to that file, sets RESULT_OK and finishes.
		host.frame().touch(SHUTTER_X, SHUTTER_Y).frame();
		assertTrue(out.length() > 0);
		assertTrue(host.activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(host.activity).getResultCode());

		host = new AppHost(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1).showSurfaces(800, 480);
		host.frame().touch(SHUTTER_X, SHUTTER_Y).frame();
		assertEquals(Activity.RESULT_OK, shadowOf(host.activity).getResultCode());
		// Without an output uri the result comes back as a Parcelable under the data extra.
		assertNotNull(shadowOf(host.activity).getResultIntent().getParcelableExtra("data"));
	}

	@Test
	public void sharedImageIsShownThroughTheEffectWithoutZoom() throws Exception {
		File png = File.createTempFile("shared", ".png");
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366CC);
		try (FileOutputStream stream = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		Uri uri = Uri.fromFile(png);
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
		AppHost host = new AppHost(send, 1).showSurfaces(800, 480);
		host.frame().frame();

		// A SEND intent makes the texture load the stream's uri instead of the camera, and the
		// zoom control is hidden for it.
		assertEquals(uri, ReflectionHelpers.getField(host.cameraTexture(), "loadedUri"));
		assertFalse(zoomShown());
	}

	/** A quick horizontal swipe across the middle of the GL view, then the frame that shows its result. */
	private static DrawableTree swipe(AppHost host, float fromX, float toX) {
		// Five events 10 ms apart step evenly in x, so 500 to 300 gives 500, 450, 400, 350, 300,
		// all at y 240, the middle of the 480 height.
		long start = SystemClock.uptimeMillis();
		for (int i = 0; i <= 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			host.glView.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, action, fromX + (toX - fromX) * i / 4, 240, 0));
		}
		host.idle().frame();
		return ((MainScene) SceneManager.INSTANCE.getScene()).getCurrentLayer();
	}

	@Test
	public void flingChangesTheEffectWhileTheSettingIsOn() {
		AppHost host = new AppHost(1).showSurfaces(800, 480);
		host.frame();
		// A leftward swipe moves to effect 1 and a rightward swipe moves back to 0.
		assertEquals(EffectManager.INSTANCE.getEffect(1), swipe(host, 500, 300));
		assertEquals(EffectManager.INSTANCE.getEffect(0), swipe(host, 300, 500));

		openMenu(host);
		shadowOf(host.activity).clickMenuItem(3);
		host.idle();
		// Settings item 2 turns flinging off, so the same swipe then leaves effect 0 in place.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(EffectManager.INSTANCE.getEffect(0), swipe(host, 500, 300));
	}

	private static void photoTakenHeld(AppHost host, float x, float y, float z, int width, int height) {
		// Sends one accelerometer reading, then shoots. The new photo is expected to be numbered
		// one past the files already in DCIM/LiveFX, so with 0 files it is LiveFx0001.jpg. Only
		// the bounds are decoded to check width and height.
		SensorManager sensors = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, y, z }).build());
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "LiveFX");
		int before = dir.exists() ? dir.list().length : 0;
		host.touch(SHUTTER_X, SHUTTER_Y).frame();
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(new File(dir, String.format("LiveFx%04d.jpg", before + 1)).getPath(), size);
		assertEquals(width + "x" + height, size.outWidth + "x" + size.outHeight);
	}

	@Test
	public void photoIsTurnedToHowTheDeviceIsHeld() {
		AppHost host = new AppHost(1).showSurfaces(800, 480);
		host.frame();
		// Gravity along y means the device is upright, and the photo comes out portrait at
		// 480x640.
		photoTakenHeld(host, 0, 9.8f, 0, 480, 640);
		// lying flat shows no way up, so the last one holds
		photoTakenHeld(host, 1, 0, 9.8f, 480, 640);
		// Gravity along x means the device is on its side, and the photo comes out landscape at
		// 640x480.
		photoTakenHeld(host, 9.8f, 0, 0, 640, 480);
	}
}
