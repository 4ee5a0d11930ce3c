/*
 * Checks what CameraTexture does with camera frames and shared images. NV21 frames pushed through
 * AppHost are decoded into the front pixel buffer, at full size or at half size depending on the
 * screen. A shared uri set on LicenseController replaces the camera until it is cleared, and
 * touches sample whichever source is active. Colours are read back as RGBA bytes or through
 * getPixelColor.
 */
package com.ixbetor.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.provider.MediaStore;

import com.a.a.config.AppHost;
import com.a.a.config.LicenseController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraTextureTest {
	/**
	 * An NV21 frame of luma 81 whose left half is red (V 240, U 90) and right half blue (U 240).
	 */
	private static byte[] redBlueFrame(int w, int h) {
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, 0, w * h, (byte) 81);
		for (int i = w * h; i < nv21.length; i += 2) {
			// Each chroma row holds w bytes as V,U pairs, one pair per two pixels. A byte offset
			// below w/2 therefore covers the left half of the image, and i itself is always the V
			// byte.
			boolean left = (i - w * h) % w < w / 2;
			nv21[i] = (byte) (left ? 240 : 128);
			nv21[i + 1] = (byte) (left ? 90 : 240);
		}
		return nv21;
	}

	private static byte[] pixel(PixelSource buffer, int x, int y) {
		// Four bytes per pixel, with stride counted in pixels.
		int offset = (y * buffer.getStride() + x) * 4;
		return Arrays.copyOfRange(buffer.getPixels(), offset, offset + 4);
	}

	/**
	 * The RGBA bytes that decoding is expected to give for the red and blue halves.
	 */
	private static final byte[] RED = { (byte) 254, 0, 0, (byte) 255 };
	private static final byte[] BLUE = { 75, 31, (byte) 255, (byte) 255 };

	@Test
	public void cameraFrameDecodesIntoTextureBufferAtFullAndHalfSize() {
		// a 320x240 screen takes the 320x240 preview, processed at full size
		AppHost rig = new AppHost(1).showSurfaces(320, 240).draw();
		rig.frame(redBlueFrame(320, 240));
		PixelSource front = rig.cameraTexture().buffers.getFront();
		// Row 239 is the last row of 240; column 10 sits in the red half and column 310 in the
		// blue half.
		assertArrayEquals(RED, pixel(front, 10, 239));
		assertArrayEquals(BLUE, pixel(front, 310, 239));

		// a 640x480 screen takes the 640x480 preview, decoded at half size into 320x240
		rig = new AppHost(1).showSurfaces(640, 480).draw();
		rig.frame(redBlueFrame(640, 480));
		front = rig.cameraTexture().buffers.getFront();
		assertArrayEquals(RED, pixel(front, 5, 239));
		assertArrayEquals(BLUE, pixel(front, 315, 239));
		// Column 320 lies past the decoded half-size image, so its bytes stay zero.
		assertArrayEquals(new byte[4], pixel(front, 320, 239));
	}

	@Test
	public void sharedImageReloadsAfterLiveAndReportsOneWithoutStream() throws Exception {
		AppHost rig = new AppHost(1).showSurfaces(320, 240).draw();
		File png = new File(rig.activity.getCacheDir(), "green.png");
		Bitmap green = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(png)) {
			green.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri image = Uri.fromFile(png);
		// Once the uri is set, the next draw shows the image instead of the camera.
		LicenseController.setSharedUri(image);
		rig.draw();
		// live again, a touch samples the camera frame
		LicenseController.setSharedUri(null);
		rig.draw();
		rig.frame(redBlueFrame(320, 240));
		LicenseController.instance.setTouchPoint(new PointF(0.25f, 0.5f));
		// The touch point is a fraction of the frame, and 0.25 falls in the red half, whose colour
		// is 0xFE0000.
		rig.draw();
		assertEquals(0xFE0000, rig.cameraTexture().getPixelColor());
		// back to the same image: it is loaded again, so a touch samples the image
		LicenseController.setSharedUri(image);
		LicenseController.instance.setTouchPoint(new PointF(0.25f, 0.5f));
		rig.draw();
		// Setting the same uri again reloads the image; 0.25 and 0.5 of 320x240 is pixel (80, 120)
		// of the scaled bitmap.
		assertEquals(BitmapLoader.loadScaledBitmap(image, rig.activity, 320, 240, 512, 512).getPixel(80, 120), rig.cameraTexture().getPixelColor());

		// a provider that gives no stream
		LicenseController.setSharedUri(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
		rig.draw();
		assertEquals("Failed to load image", ShadowToast.getTextOfLatestToast());
		// Clearing the uri returns the rig to the live camera.
		LicenseController.setSharedUri(null);
	}
}
