/*
 * Checks the camera controls against Robolectric's ShadowCamera. Unpaid, a slider tap sets zoom 1,
 * and the focus button asks for autofocus again after the opening request completes. Once
 * purchased, the switch button opens camera 1, releases the back camera and gives a new
 * CameraTexture. A second test expects surfaceCreated to fail, listing the camera's sizes, when
 * none is acceptable.
 */
package com.ixbetor.livefxcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.a.a.config.AppHost;
import com.app.core.identity.PackageIdentity;
import com.ixbetor.graphics.CameraTexture;
import com.ixbetor.graphics.QuadMesh;
import com.ixbetor.livefx.MainScene;
import com.ixbetor.livefx.SceneManager;
import com.ixbetor.shop.Shop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {
	@After
	public void tearDown() {
		// Clears the purchase made in the first test so it cannot carry into other test classes.
		Shop.resetAll();
	}

	private static QuadMesh button(float y) {
		// A 0.15 square at x 0.02 on the left edge; 0.83 is the focus button and 0.6275 the camera
		// switch.
		return SceneManager.INSTANCE.getOutputSize().withAlignment(0.02f, y, 0.15f, 0.15f, 1, 1);
	}

	@Test
	public void zoomSliderFocusAndCameraButtonsDriveTheCamera() {
		AppHost rig = new AppHost(2).showSurfaces(800, 480).draw();
		Camera back = rig.camera();
		QuadMesh out = SceneManager.INSTANCE.getOutputSize();
		// unpaid, the slider sits below the space the effect leaves free
		float y = 1.02f - ((MainScene) SceneManager.INSTANCE.getScene()).getOutputSize().getHeight();
		rig.tap(out.withAlignment(0.19f, y, out.getWidth() - 0.38f, 0.075f, 1, 2));
		assertEquals(1, back.getParameters().getZoom());

		// the camera focused once on opening
		shadowOf(back).invokeAutoFocusCallback(true, back);
		assertFalse(shadowOf(back).hasRequestedAutoFocus());
		rig.tap(button(0.83f));
		assertTrue(shadowOf(back).hasRequestedAutoFocus());

		// the camera switch needs the purchase
		Shop.markPurchased(new PackageIdentity().getText());
		CameraTexture texture = rig.cameraTexture();
		rig.tap(button(0.6275f));
		rig.draw();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(back).isReleased());
		assertNotSame(texture, rig.cameraTexture());
	}

	@Test
	public void aCameraWithNoPreviewSizeWithin819ListsTheSizesItHas() {
		CameraPreview preview = new AppHost(1).preview;
		Camera camera = Camera.open(0);
		Camera.Parameters params = camera.getParameters();
		// The camera reports only 1280x960. The test relies on these parameters still holding when
		// the preview opens camera 0 itself.
		params.set("preview-size-values", "1280x960");
		camera.setParameters(params);
		camera.release();
		try {
			preview.surfaceCreated(preview.getHolder());
			// fail() throws AssertionError, which the RuntimeException catch does not swallow.
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Did not find a good preview res"));
			assertTrue(e.getMessage().contains("1280x960"));
		}
	}
}
