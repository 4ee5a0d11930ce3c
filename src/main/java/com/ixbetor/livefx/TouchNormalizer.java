package com.ixbetor.livefx;

import android.graphics.PointF;

import com.ixbetor.graphics.QuadMesh;

/**
	 * Converts a pixel position into coordinates relative to the viewport's on-screen
	 * rectangle.
	 */
	public final class TouchNormalizer {
		
        private final QuadMesh viewport;
		private final int pixelX;
		private final int pixelY;
		
		public TouchNormalizer(QuadMesh viewport, int pixelX, int pixelY) {
			super();
			this.viewport = viewport;
			this.pixelX = pixelX;
			this.pixelY = pixelY;
		}
		
		/**
		 * Returns the position as x,y in range 0..1,0..1; positions outside the viewport are
		 * clamped to its edges.
		 */
		public final PointF normalize() {

			final QuadMesh r_tmp_ret = SceneManager.INSTANCE.getOutputSize();
			
			final float swide = SceneManager.INSTANCE.getScreenWidth();
			final float shigh = SceneManager.INSTANCE.getScreenHeight();
			
			// Both viewport corners are converted with the same output size and screen dimensions,
			// so they share one coordinate space.
			PointF corner_n = r_tmp_ret.toUnitCoords(new PointF(this.viewport.getX(),this.viewport.getTop()), swide, shigh);
			PointF corner_e = r_tmp_ret.toUnitCoords(new PointF(this.viewport.getRight(),this.viewport.getY()), swide, shigh);
			
			// Clamp the pixel position between the two corners.
			
			float tmp_x = pixelX<corner_n.x?corner_n.x:pixelX;
			float tmp_y = pixelY<corner_n.y?corner_n.y:pixelY;

			tmp_x = tmp_x>corner_e.x?corner_e.x:tmp_x;
			tmp_y = tmp_y>corner_e.y?corner_e.y:tmp_y;
			
			// For example, with corners at x 100 and 300, x 150 gives 0.25. Equal corner values
			// make the float division give NaN or infinity rather than throw.
			PointF r_tmp_1 = new PointF(
					(tmp_x-corner_n.x)/(corner_e.x-corner_n.x), 
					(tmp_y-corner_n.y)/(corner_e.y-corner_n.y));

			return r_tmp_1;
		}
	}
