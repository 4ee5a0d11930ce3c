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

			final QuadMesh output = SceneManager.INSTANCE.getOutputSize();
			
			final float screenWidth = SceneManager.INSTANCE.getScreenWidth();
			final float screenHeight = SceneManager.INSTANCE.getScreenHeight();
			
			// Both viewport corners are converted with the same output size and screen dimensions,
			// so they share one coordinate space.
			PointF topLeft = output.toUnitCoords(new PointF(this.viewport.getX(),this.viewport.getTop()), screenWidth, screenHeight);
			PointF bottomRight = output.toUnitCoords(new PointF(this.viewport.getRight(),this.viewport.getY()), screenWidth, screenHeight);
			
			// Clamp the pixel position between the two corners.
			
			float clampedX = pixelX<topLeft.x?topLeft.x:pixelX;
			float clampedY = pixelY<topLeft.y?topLeft.y:pixelY;

			clampedX = clampedX>bottomRight.x?bottomRight.x:clampedX;
			clampedY = clampedY>bottomRight.y?bottomRight.y:clampedY;
			
			// For example, with corners at x 100 and 300, x 150 gives 0.25. Equal corner values
			// make the float division give NaN or infinity rather than throw.
			return new PointF(
					(clampedX-topLeft.x)/(bottomRight.x-topLeft.x), 
					(clampedY-topLeft.y)/(bottomRight.y-topLeft.y));
		}
	}
