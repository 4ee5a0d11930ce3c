/*
 * Builds the app's one screen. It starts the shared singletons and installs the main scene and
 * effect. It then stacks the camera preview, a GL view and a loading label in one frame layout.
 * Touches from the GL view and accelerometer readings go to the current scene and effect, and
 * horizontal swipes become next or previous effect requests. The lifecycle methods resume and
 * pause the GL view, scene, effect and sensor together. The options menu saves, deletes or
 * configures effects through dialogs that call back into LicenseController.
 */
package com.a.a.config;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.a.a.host.BackHandler;
import com.a.a.host.MainScreen;
import com.app.core.audio.AudioHolder;
import com.app.core.audio.SoundEffects;
import com.app.core.dialog.BadNameDialog;
import com.app.core.dialog.DeleteConfirmDialog;
import com.app.core.dialog.SaveNameDialog;
import com.eawapps.livefxfull.R;
import com.ixbetor.graphics.DrawableTree;
import com.ixbetor.graphics.GlRenderer;
import com.ixbetor.livefx.AppSettings;
import com.ixbetor.livefx.EffectManager;
import com.ixbetor.livefx.MainScene;
import com.ixbetor.livefx.SceneManager;
import com.ixbetor.livefx.SharedState;
import com.ixbetor.livefx.shop.ShopListProvider;
import com.ixbetor.livefx.shop.ShopPolicy;
import com.ixbetor.livefxcamera.CameraPreview;
import com.ixbetor.shop.Shop;
import com.ixbetor.shop.ShopManager;

/**
 * The app's activity: sets up the controller, the GL view with its renderer and the camera
 * preview, and passes touches, sensor events, lifecycle, Back and the options menu to the scenes.
 */
public class MainActivity extends Activity implements View.OnTouchListener, SensorEventListener {
	private static final int MENU_SAVE = 1;
	private static final int MENU_DELETE = 2;
	private static final int MENU_SETTINGS = 3;
	/**
	 * SETTING_KEYS and SETTING_NAMES are parallel arrays. Index i of one belongs to index i of the
	 * other, and showSettings builds its checked array in the same order.
	 */
	private static final String[] SETTING_KEYS = { "SHUTTER_SOUND", "ENABLE_PREVIEW_ANIM", "ENABLE_FLING" };
	private static final String[] SETTING_NAMES = { "Shutter sound", "Photo preview animation", "Swipe to change effect" };

	private GLSurfaceView glView;
	private GlRenderer renderer;
	private GestureDetector flings;
	private SensorManager sensors;
	/**
	 * Holds one pending listener only, so a second launchActivity before the first result replaces
	 * the earlier listener.
	 */
	private RefreshListener resultListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LicenseController.init(this);
		UiPoster.init();
		AssetHolder.Instance.setAssets(getAssets());
		// SoundPool loads in the background, so the shutter click is loaded before the first photo.
		AudioHolder.INSTANCE.getAudio().prepare(SoundEffects.instance.getClickSound());
		AppSettings.init(this);
		Shop.setItemLoader(new ShopListProvider());
		ShopManager.init(this);
		LicenseController.instance.setShop(new ShopPolicy());

		// Started for a photo, it goes to the caller; started with an image, the effect runs on it.
		Intent intent = getIntent();
		// getParcelableExtra returns null when the caller supplied no output URI, and that null is
		// passed on unchanged.
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()))
			LicenseController.instance.setOutputUri((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// Every start sets the shared URI. It is null unless the action is ACTION_SEND.
		LicenseController.setSharedUri(Intent.ACTION_SEND.equals(intent.getAction())
				? (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM) : null);

		SceneManager.INSTANCE.setScene(new MainScene());
		SceneManager.INSTANCE.setEffect(new MainScreen(false));
		SharedState.Instance.clearMainLayer = true;

		renderer = new GlRenderer(this, SceneManager.INSTANCE);
		glView = new GLSurfaceView(this);
		// GLSurfaceView requires this call to come before setRenderer. It asks for an OpenGL ES
		// 2.0 context, which the GLES20 shader code needs.
		glView.setEGLContextClientVersion(2);
		glView.setRenderer(renderer);
		// Puts the GL surface above the camera preview's surface, so effects draw over the camera
		// image.
		glView.setZOrderMediaOverlay(true);
		glView.setOnTouchListener(this);
		// A swipe to the left shows the next effect, as the right-hand arrow does; to the right, the previous one.
		flings = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only mostly horizontal flings count, and only when the setting is on and the
				// effect is a MainScreen. Returning false leaves the gesture unclaimed. For
				// example, velocityX -1500 with velocityY 300 passes and, being negative, requests
				// the next effect.
				if (Math.abs(velocityX) <= Math.abs(velocityY) || !AppSettings.instance.getFlingPreference().isFlingEnabled()
						|| !(SceneManager.INSTANCE.getEffect() instanceof MainScreen))
					return false;
				if (velocityX < 0)
					((MainScreen) SceneManager.INSTANCE.getEffect()).requestNextEffect();
				else
					((MainScreen) SceneManager.INSTANCE.getEffect()).requestPreviousEffect();
				return true;
			}
		});
		LicenseController.instance.setGlView(glView);

		// The label is added last to the frame layout, so it draws above both the preview and the
		// GL view.
		TextView loading = new TextView(this);
		loading.setText("Loading...");
		loading.setGravity(Gravity.CENTER);
		loading.setTextColor(Color.WHITE);
		loading.setBackgroundColor(Color.BLACK);

		// Children stack in the order they are added, so the preview lies underneath. When the
		// camera permission is missing, no CameraPreview is created and the camera is not opened.
		FrameLayout root = new FrameLayout(this);
		// Android 6 and later ask the user for the camera; the activity starts anew once granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
		else
			root.addView(new CameraPreview(this, renderer));
		root.addView(glView);
		root.addView(loading);
		setContentView(root);
		LicenseController.instance.setOverlayView(loading);

		// The accelerometer is only fetched here. Registration waits for onResume.
		sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		LicenseController.instance.initLicense(getContentResolver(), getPackageName());
	}

	/**
	 * Returns the activity itself, for callers that hold only this type.
	 */
	public final Context getContext() {
		return this;
	}

	/**
	 * Starts the activity and tells the listener when it returns.
	 */
	public final void launchActivity(Intent intent, RefreshListener listener) {
		// The request code is always 1, and onActivityResult ignores both request and result
		// codes. Any returning activity therefore triggers the stored listener, even when the user
		// cancelled.
		resultListener = listener;
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The field is cleared before the call, so each launch notifies at most once. If the
		// listener launches again, the new listener it stores survives.
		RefreshListener listener = resultListener;
		resultListener = null;
		if (listener != null)
			listener.onRefresh();
	}

	/**
	 * Only results[0] is checked, which is the camera because it is first in the request array. An
	 * empty results array, as when the request is interrupted, finishes the activity.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
		// Without the camera there is nothing to show.
		if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED)
			recreate();
		else
			finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The GL view resumes before the scene and effect, and onPause stops them in the reverse
		// order.
		glView.onResume();
		SceneManager.INSTANCE.getScene().resume();
		SceneManager.INSTANCE.getEffect().resume();
		// Registered here and unregistered in onPause, so the accelerometer only reports while the
		// activity is in the foreground.
		sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		// The activity is up; the overlay hides when EffectManager has built the effects as well.
		LicenseController.instance.hideOverlay();
	}

	@Override
	protected void onPause() {
		sensors.unregisterListener(this);
		SceneManager.INSTANCE.getScene().pause();
		SceneManager.INSTANCE.getEffect().pause();
		glView.onPause();
		super.onPause();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event reaches the gesture detector first, whatever the effect or scene do with it.
		flings.onTouchEvent(event);
		// The effect's answer is taken first and the scene's call comes first in the expression.
		// Short-circuiting therefore never skips either handler, and the event is claimed if
		// either one claims it.
		boolean handled = SceneManager.INSTANCE.getEffect().onTouch(v, event);
		return SceneManager.INSTANCE.getScene().onTouch(v, event) || handled;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The photo is turned by the quarter turns from the landscape the app is locked to
		// (gravity along +x) to how the device is held; lying flat keeps the last.
		float x = event.values[0], y = event.values[1];
		// The rotation changes only when gravity lies more in the screen plane than along z. For
		// example, x 9.8 and y 0.5 give 0, x -9.8 gives 2, y 9.8 gives 1 and y -9.8 gives 3. With
		// z 9.8 and x 0.3 the rotation is left as it was.
		if (Math.max(Math.abs(x), Math.abs(y)) > Math.abs(event.values[2]))
			renderer.setRotationState(Math.abs(x) >= Math.abs(y) ? (x > 0 ? 0 : 2) : (y > 0 ? 1 : 3), 0);
		SceneManager.INSTANCE.getScene().onSensorChanged(event);
		SceneManager.INSTANCE.getEffect().onSensorChanged(event);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		SceneManager.INSTANCE.getScene().onAccuracyChanged(sensor, accuracy);
		SceneManager.INSTANCE.getEffect().onAccuracyChanged(sensor, accuracy);
	}

	@Override
	public void onBackPressed() {
		// The current effect decides first. A null effect, or one returning false, falls through
		// to the default behaviour, which finishes the activity.
		BackHandler overlay = SceneManager.INSTANCE.getEffect();
		if (overlay == null || !overlay.onBackPressed())
			super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, "Save effect");
		menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, "Delete effect");
		menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, "Settings");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Only a custom chain can be saved, and only a saved one deleted.
		menu.findItem(MENU_SAVE).setVisible(LicenseController.isFilterEnabled());
		menu.findItem(MENU_DELETE).setVisible(LicenseController.isFilterLocked());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SAVE:
			// A name must pass isGoodName before applyNamedFilter receives it. The value 20 is
			// passed to the dialog as is.
			new SaveNameDialog(this, R.string.save_custom_title, R.string.save_custom_message, 20) {
				@Override
				public boolean onNameEntered(String name) {
					if (!isGoodName(name)) {
						new BadNameDialog(MainActivity.this, R.string.bad_custom_name_title,
								R.string.bad_custom_name_message) {
						}.show();
						return false;
					}
					LicenseController.instance.applyNamedFilter(name);
					return true;
				}
			}.show();
			return true;
		case MENU_DELETE:
			new DeleteConfirmDialog(this, R.string.delete_custom_title, R.string.delete_custom_message) {
				@Override
				public boolean onConfirm() {
					LicenseController.instance.applyCustomFilter();
					return true;
				}
			}.show();
			return true;
		case MENU_SETTINGS:
			showSettings();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A saved name must be drawable by the font (printable ASCII) and not empty; "1" is the
	 * unsaved custom chain's key, which EffectManager skips when it reloads saved chains.
	 */
	static boolean isGoodName(String name) {
		// trim makes a blank name such as three spaces count as empty. The name that is used keeps
		// any surrounding spaces.
		if (name.trim().length() == 0 || name.equals("1"))
			return false;
		// EffectManager adds a saved chain after the effects, so a name in use would select the older one.
		for (DrawableTree effect : EffectManager.INSTANCE.getEffects()) {
			if (name.equals(effect.getPrimaryName()))
				return false;
		}
		// The range is the same one CharTable accepts, 32 to 126. For example, "Café" fails on the
		// é.
		for (int i = 0; i < name.length(); i++) {
			if (name.charAt(i) < ' ' || name.charAt(i) > '~')
				return false;
		}
		return true;
	}

	/**
	 * The preferences screen: one checkbox per setting, written to AppSettings' file.
	 */
	private void showSettings() {
		final SharedPreferences prefs = getSharedPreferences("eaw_race_pilot", Context.MODE_PRIVATE);
		// The initial checkbox states come from AppSettings, in the same order as SETTING_KEYS and
		// SETTING_NAMES.
		boolean[] checked = { AppSettings.instance.getShutterSound().isEnabled(),
				AppSettings.instance.getPreviewAnimPreference().isPreviewAnimEnabled(),
				AppSettings.instance.getFlingPreference().isFlingEnabled() };
		// The dialog has no cancel button. Each toggle is committed at once, and OK only closes
		// the dialog.
		new AlertDialog.Builder(this).setTitle("Settings")
				.setMultiChoiceItems(SETTING_NAMES, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						prefs.edit().putBoolean(SETTING_KEYS[which], isChecked).commit();
					}
				}).setPositiveButton(android.R.string.ok, null).show();
	}
}
