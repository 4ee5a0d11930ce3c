package com.a.a.config;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.vending.licensing.LicensingService;
import com.ixbetor.graphics.GlRenderer;
import com.ixbetor.livefx.CameraConfig;
import com.ixbetor.livefxcamera.CameraPreview;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays the device's part for MainActivity under Robolectric: binds the store's licensing
 * service, gives the GL view and the camera preview their surfaces, feeds camera frames through
 * Robolectric's camera and asks the renderer for frames, as the display would.
 */
final class AppHost {
	static final int WIDTH = 800, HEIGHT = 480;

	final ActivityController<MainActivity> controller;
	final MainActivity activity;
	final GLSurfaceView glView;
	final GlRenderer renderer;
	final CameraPreview preview;

	AppHost(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LicensingService.class),
				Robolectric.setupService(LicensingService.class).onBind(null));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a camera that zooms
		Camera camera = Camera.open(0);
		Camera.Parameters params = camera.getParameters();
		params.set("zoom-supported", "true");
		params.set("max-zoom", "2");
		params.set("zoom-ratios", "100,150,200");
		camera.release();
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		preview = (CameraPreview) root.getChildAt(0);
		glView = (GLSurfaceView) root.getChildAt(1);
		renderer = (GlRenderer) field(GLSurfaceView.class, glView, "mRenderer");
	}

	/** The surfaces appear: the GL view's (its renderer is told) and the camera preview's. */
	AppHost showSurfaces() {
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
		preview.surfaceCreated(preview.getHolder());
		idle();
		return this;
	}

	/** One camera frame (NV21 of a grey ramp at the preview size), then one drawn frame. */
	AppHost frame() {
		Camera camera = (Camera) field(CameraPreview.class, preview, "camera");
		if (camera != null) {
			Camera.Size size = CameraConfig.getPictureSize();
			byte[] nv21 = new byte[size.width * size.height * 3 / 2];
			for (int i = 0; i < nv21.length; i++)
				nv21[i] = (byte) (i < size.width * size.height ? i % size.width : 128);
			shadowOf(camera).invokePreviewCallback(nv21);
		}
		renderer.onDrawFrame(null);
		idle();
		return this;
	}

	/** A finger down at a point of the screen, in pixels from the top left. */
	AppHost touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		return this;
	}

	/** Waits until the GL thread has run what was queued for it, then runs the UI thread's jobs. */
	AppHost idle() {
		CountDownLatch done = new CountDownLatch(1);
		glView.queueEvent(done::countDown);
		try {
			done.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}

	static Object field(Class<?> type, Object owner, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
