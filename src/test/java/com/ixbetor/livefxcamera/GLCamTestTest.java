/*
 * Starts GLCamTest, pauses and resumes it, then opens the preview's camera by hand and feeds an
 * NV21 frame through the preview callback. It checks that glView.textureData received frame data.
 * A second callback with a frame twice as wide and high checks that the larger size is taken
 * without an exception.
 */
package com.ixbetor.livefxcamera;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.a.a.config.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GLCamTestTest {
	@Test
	public void resumesTwiceAndTexturesTheBoxWithCameraFrames() {
		new AppHost(0);
		ActivityController<GLCamTest> test = Robolectric.buildActivity(GLCamTest.class).setup();
		test.pause().resume();

		CameraPreview preview = ReflectionHelpers.getField(test.get(), "preview");
		CameraGLView glView = ReflectionHelpers.getField(test.get(), "glView");
		preview.surfaceCreated(preview.getHolder());
		Camera camera = ReflectionHelpers.getField(preview, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds width × height luma bytes plus half as many chroma bytes. For example,
		// 640x480 gives 460800.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 200);
		shadowOf(camera).invokePreviewCallback(nv21);

		// the last texture row holds the frame's 256th row
		assertNotEquals(0, glView.textureData[255 * 1024]);

		// a camera with a larger preview
		Camera.Parameters params = camera.getParameters();
		params.setPreviewSize(size.width * 2, size.height * 2);
		camera.setParameters(params);
		// At double width and height the frame is (2w × 2h) × 3 / 2 = 6wh bytes.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 6]);
	}
}
