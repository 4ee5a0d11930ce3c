/*
 * Checks that the custom chain, the effect view's height and two camera controls stay limited
 * until the package identity's shop item is bought. Before buying, three effects are offered but
 * only two join the chain, the view is 0.85 high, and tapSliderAndCameraSwitch changes neither
 * zoom nor refresh count. After Shop.markPurchased the third effect joins, the view is full
 * height, the slider sets a zoom and the switch counts one refresh. Shop.resetAll at the end
 * clears the purchase for later tests.
 */
package com.ixbetor.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.a.config.AppHost;
import com.a.a.config.LicenseController;
import com.app.core.identity.PackageIdentity;
import com.ixbetor.livefx.EffectManager;
import com.ixbetor.livefx.MainScene;
import com.ixbetor.livefx.SceneManager;
import com.ixbetor.shop.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseGatesTest {
	/**
	 * Taps where the zoom slider sits when retryable, then the camera-switch button; returns the
	 * camera's zoom and the refresh count (a camera switch) after the taps.
	 */
	private static int[] tapSliderAndCameraSwitch(AppHost rig) {
		QuadMesh out = SceneManager.INSTANCE.getOutputSize();
		// The slider target starts 0.02 down, which is 1.02 minus the full view height of 1 (the
		// paid layout; CameraPreviewTest places the unpaid slider at 1.02 - 0.85 = 0.17). It is
		// 0.075 high and leaves 0.19 free on either side of the output width.
		rig.tap(out.withAlignment(0.19f, 0.02f, out.getWidth() - 0.38f, 0.075f, 1, 2));
		rig.draw();
		int zoom = rig.camera().getParameters().getZoom();
		// The same 0.15 square at x 0.02, y 0.6275 that CameraPreviewTest uses as the
		// camera-switch button.
		rig.tap(out.withAlignment(0.02f, 0.6275f, 0.15f, 0.15f, 1, 1));
		rig.draw();
		return new int[] {zoom, LicenseController.instance.getRefreshCount()};
	}

	@Test
	public void gatesStayShutUnpaidAndOpenOnceThePremiumItemIsPurchased() {
		AppHost rig = new AppHost(2).showSurfaces(800, 480);
		MainScene scene = (MainScene) SceneManager.INSTANCE.getScene();
		DrawableTree[] effects = EffectManager.INSTANCE.getVisibleEffects();
		// the custom chain, where +fx adds effects; a third one needs the purchase
		SceneManager.INSTANCE.setFilterByName("Custom");
		// All three effects are offered while unpaid. The name checked below joins only the first
		// two, so the third is refused rather than kept.
		for (int i = 0; i < 3; i++)
			SceneManager.INSTANCE.addToCustomChain(effects[i]);
		rig.draw();
		rig.draw();
		// A two-effect chain is named by joining its effects' primary names with "+". Three or
		// more give "Custom (n effects)", as checked after the purchase.
		assertEquals(effects[0].getPrimaryName() + "+" + effects[1].getPrimaryName(), scene.getCurrentLayer().getPrimaryName());
		assertEquals(0.85f, scene.getOutputSize().getHeight(), 1e-6f);
		int[] unpaid = tapSliderAndCameraSwitch(rig);
		assertEquals(0, unpaid[0]);
		assertEquals(0, unpaid[1]);

		Shop.markPurchased(new PackageIdentity().getText());
		// Only effects[2] is added after the purchase. The three-effect name below shows the
		// earlier refusal left nothing pending.
		SceneManager.INSTANCE.addToCustomChain(effects[2]);
		rig.draw();
		rig.draw();
		assertEquals("Custom (3 effects)", scene.getCurrentLayer().getPrimaryName());
		assertEquals(1f, scene.getOutputSize().getHeight(), 1e-6f);
		int[] paid = tapSliderAndCameraSwitch(rig);
		assertTrue(paid[0] > 0);
		assertEquals(1, paid[1]);
		Shop.resetAll();
	}
}
