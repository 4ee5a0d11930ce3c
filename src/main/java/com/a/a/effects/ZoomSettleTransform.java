package com.a.a.effects;

import android.opengl.Matrix;

import com.ixbetor.graphics.Easing;
import com.ixbetor.graphics.QuadMesh;
import com.ixbetor.graphics.TimedUpdate;

/**
 * Scale the frame up from a small size towards full size while moving it
 * into place
 */
public final class ZoomSettleTransform implements TimedUpdate {

    private final long startTime = 100L;
    private final long durationMs = 1000L;
    private final QuadMesh outputSize;

    /**
     * Create a nominal zoom transform
     *
     * @param outputSize quad size
     */
    public ZoomSettleTransform(final QuadMesh outputSize) {

        super();
        this.outputSize = outputSize;
    }

    @Override
    public final boolean update(final long elapsed, final float[] matrix) {

        // Timing starts 100 ms after elapsed zero. Scale goes through scale = eased * 0.9 + 0.1,
        // so an ease of 1 gives full size and 0 gives 0.1.
        final float eased = Easing.ease(durationMs, elapsed - startTime);
        final float position = Easing.ease((float) (elapsed - startTime) / durationMs) * 0.9F;
        final float scale = eased * 0.9F + 0.1F;
        Matrix.setIdentityM(matrix, 0);
        // The x offset falls to zero as scale reaches 1; the y offset ends at 0.9 * -0.48 =
        // -0.432.
        Matrix.translateM(matrix, 0,
            (1.0F - scale) * (outputSize.getRight() - 0.02F), position * -0.48F, 0);
        Matrix.scaleM(matrix, 0, scale, scale, 0);
        // Always true, so callers always apply the result.
        return true;
    }

}
