/*
 * Acts as the device for MainActivity in Robolectric tests. The constructor must run first: it
 * registers cameras, sensors, the licensing service and a media provider before the activity is
 * built, then pulls the preview, GL view and renderer out of the activity. showSurfaces must come
 * before frame, draw or tap, since those drive the renderer directly from the test thread. Most
 * calls end in idle, which lets the GL thread and then the main looper catch up, and they return
 * this so steps can be chained.
 */
package com.a.a.config;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.vending.licensing.LicensingService;
import com.ixbetor.graphics.CameraTexture;
import com.ixbetor.graphics.GlRenderer;
import com.ixbetor.graphics.QuadMesh;
import com.ixbetor.livefx.CameraConfig;
import com.ixbetor.livefx.SceneManager;
import com.ixbetor.livefxcamera.CameraPreview;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays the device's part for MainActivity under Robolectric: gives it the cameras and an
 * accelerometer and binds the store's licensing service and the media provider, gives the GL view
 * and the camera preview their surfaces, feeds camera frames through Robolectric's camera, asks the
 * renderer for frames and taps the screen, as the display would.
 */
public final class AppHost {
	/**
	 * The device's media provider: a scanned file gets a content uri; it has no file to open.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Turns the file path in arg into the external images uri with the file's name appended.
		 * For example, /x/LiveFx0001.jpg becomes .../images/media/external/LiveFx0001.jpg; the
		 * viewer test checks this uri.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(arg).getName()));
			return out;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) {
			// No descriptor is ever returned, so opening any uri of this provider yields no
			// stream. CameraTextureTest relies on this to reach its load failure.
			return null;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public final MainActivity activity;
	public final GLSurfaceView glView;
	public final GlRenderer renderer;
	public final CameraPreview preview;

	public AppHost(int cameras) {
		// Uses the plain launch intent a launcher would send.
		this(new Intent(Intent.ACTION_MAIN), cameras);
	}

	public AppHost(Intent intent, int cameras) {
		Application app = RuntimeEnvironment.getApplication();
		// on a device Android hands LicenseHelper the bound service; here the host does
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LicensingService.class),
				Robolectric.setupService(LicensingService.class).onBind(null));
		// Reports external storage as mounted, so the app can write photos under DCIM.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (int id = 0; id < cameras; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// facing is set to the id, so camera 0 faces back and camera 1 faces front, matching
			// CAMERA_FACING_BACK 0 and CAMERA_FACING_FRONT 1.
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
			// the parameters are kept per camera id, so the ones set here are those the app opens
			Camera camera = Camera.open(id);
			Camera.Parameters params = camera.getParameters();
			params.set("focus-mode-values", "auto");
			params.set("zoom-supported", "true");
			// max-zoom is an index into zoom-ratios, so 3 picks the last entry, 400, which is 4x.
			params.set("zoom-ratios", "100,200,300,400");
			params.set("max-zoom", "3");
			camera.release();
		}
		// Registers the provider under the media authority, so the app's media calls and content
		// uris reach MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// Without an accelerometer the photo-orientation tests would have no sensor to send events
		// to.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Granting CAMERA up front means setup opens the camera instead of stopping at a
		// permission request.
		shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
		// setup carries the activity through create, start, resume and its first layout.
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The layout's first content child holds the preview at index 0 and the GL view at index
		// 1; MainActivityTest also finds the loading view at index 2.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		preview = (CameraPreview) root.getChildAt(0);
		glView = (GLSurfaceView) root.getChildAt(1);
		// GLSurfaceView keeps its renderer in the private mRenderer field, so it is read by
		// reflection.
		renderer = ReflectionHelpers.getField(glView, "mRenderer");
	}

	/** The surfaces appear: the GL view's (its renderer is told) and the camera preview's. */
	public AppHost showSurfaces(int width, int height) {
		// The GL interface arguments are null because the callbacks are made directly on the test
		// thread rather than through a real GL context.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
		// Creating the preview's surface is what lets the app start the camera preview.
		preview.surfaceCreated(preview.getHolder());
		return idle();
	}

	public Camera camera() {
		return ReflectionHelpers.getField(preview, "camera");
	}

	public CameraTexture cameraTexture() {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(renderer, "session"), "engine");
	}

	/** One camera frame (NV21 of a grey ramp at the preview size), then one drawn frame. */
	public AppHost frame() {
		// When the preview holds no camera, only a drawn frame happens.
		if (camera() != null) {
			Camera.Size size = CameraConfig.getPictureSize();
			// NV21 is a full luma plane plus a half-size interleaved chroma plane. A 640x480 frame
			// therefore takes 307200 + 153600 = 460800 bytes.
			byte[] nv21 = new byte[size.width * size.height * 3 / 2];
			for (int i = 0; i < nv21.length; i++)
				nv21[i] = (byte) (i < size.width * size.height ? i % size.width : 128);
			frame(nv21);
		}
		return draw();
	}

	public AppHost frame(byte[] nv21) {
		// Delivers the bytes to whatever preview callback the app registered on the camera it
		// holds.
		shadowOf(camera()).invokePreviewCallback(nv21);
		return this;
	}

	public AppHost draw() {
		renderer.onDrawFrame(null);
		return idle();
	}

	/** A finger down at a point of the screen, in pixels from the top left. */
	public AppHost touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Only a down event is sent; the app's tap handling is expected to react to it on the next
		// drawn frame.
		glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		return this;
	}

	/**
	 * Touches the centre of a quad given in output units and draws the frame that handles it. A
	 * frame goes first, as on the device, where a new screen builds its buttons before a finger lands.
	 */
	public AppHost tap(QuadMesh quad) {
		draw();
		float w = SceneManager.INSTANCE.getScreenWidth(), h = SceneManager.INSTANCE.getScreenHeight();
		QuadMesh out = SceneManager.INSTANCE.getOutputSize();
		// Output units put the origin at the screen centre with y pointing up. On an 800x480
		// screen, a quad centred at a quarter of the output width and y 0 lands at pixel (600,
		// 240).
		return touch(w / 2 + quad.getCenterX() / out.getWidth() * w, h / 2 - quad.getCenterY() / out.getHeight() * h).draw();
	}

	/** Waits until the GL thread has run what was queued for it, then runs the UI thread's jobs. */
	public AppHost idle() {
		CountDownLatch done = new CountDownLatch(1);
		// The GL thread runs queued events in order, so the latch falls only after everything
		// queued before it has run.
		glView.queueEvent(done::countDown);
		try {
			// This waits at most 10 seconds; after a timeout the method carries on the same way.
			done.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Runs the main-thread work posted so far, including work the GL thread posted while it
		// ran.
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}
}
