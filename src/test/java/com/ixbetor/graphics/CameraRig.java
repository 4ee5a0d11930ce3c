package com.ixbetor.graphics;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.a.a.config.MainActivity;
import com.ixbetor.livefx.SceneManager;
import com.ixbetor.livefxcamera.CameraPreview;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Starts MainActivity with the given cameras and plays the display: the preview surface, the GL
 * renderer's calls, camera frames and taps on the screen.
 */
public final class CameraRig {
	/**
	 * The device's media provider: a scanned file gets a content uri; it has no file to open.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(arg).getName()));
			return out;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) {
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
	final CameraPreview preview;
	final GLSurfaceView glView;
	final GlRenderer renderer;

	public CameraRig(int width, int height, int cameras) {
		this(new Intent(Intent.ACTION_MAIN), width, height, cameras);
	}

	public CameraRig(Intent intent, int width, int height, int cameras) {
		for (int id = 0; id < cameras; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
			// the parameters are kept per camera id, so the ones set here are those the app opens
			Camera camera = Camera.open(id);
			Camera.Parameters params = camera.getParameters();
			params.set("focus-mode-values", "auto");
			params.set("zoom-supported", "true");
			params.set("zoom-ratios", "100,200,300,400");
			params.set("max-zoom", "3");
			camera.release();
		}
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		preview = (CameraPreview) root.getChildAt(0);
		glView = (GLSurfaceView) root.getChildAt(1);
		renderer = ReflectionHelpers.getField(glView, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
		preview.surfaceCreated(preview.getHolder());
		draw();
	}

	public Camera camera() {
		return ReflectionHelpers.getField(preview, "camera");
	}

	public void frame(byte[] nv21) {
		shadowOf(camera()).invokePreviewCallback(nv21);
	}

	public void draw() {
		renderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Touches the centre of a quad given in output units, then draws the frame that handles it.
	 */
	public void tap(QuadMesh quad) {
		float w = SceneManager.INSTANCE.getScreenWidth();
		float h = SceneManager.INSTANCE.getScreenHeight();
		QuadMesh out = SceneManager.INSTANCE.getOutputSize();
		float x = w / 2 + quad.getCenterX() / out.getWidth() * w;
		float y = h / 2 - quad.getCenterY() / out.getHeight() * h;
		long now = SystemClock.uptimeMillis();
		glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		draw();
	}

	public CameraTexture cameraTexture() {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(renderer, "session"), "engine");
	}
}
