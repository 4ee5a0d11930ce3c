package com.a.a.effects;

import android.opengl.Matrix;

import com.ixbetor.graphics.Easing;
import com.ixbetor.graphics.TimedUpdate;

/**
 * Slide the frame in one of four directions, eased over 600 ms
 */
public final class QuickSlideTransform implements TimedUpdate {

    private final long startTime;
    private final long durationMs = 600L;
    private final int direction;

    /**
     * Create a nominal sliding transform in the specified direction
     *
     * @param time initial time
     * @param orientation direction index 0 to 3
     */
    public QuickSlideTransform(final long time, final int orientation) {

        super();
        startTime = time;
        direction = orientation;
    }

    @Override
    public final boolean update(final long elapsed, final float[] matrix) {

        // Offset eased over 600 ms from the start time given to the constructor.
        final float offset = Easing.ease(durationMs, elapsed - startTime);
        Matrix.setIdentityM(matrix, 0);
        // A zero offset, or a direction outside 0 to 3, leaves identity and returns false.
        if (offset != 0.0F) {
            // 0 and 1 move along y, 2 and 3 along x; the odd index is the negative direction.
            switch (direction) {
                case 0:
                    Matrix.translateM(matrix, 0, 0.0F, offset, 0);
                    return true;
                case 1:
                    Matrix.translateM(matrix, 0, 0.0F, -offset, 0);
                    return true;
                case 2:
                    Matrix.translateM(matrix, 0, offset, 0.0F, 0);
                    return true;
                case 3:
                    Matrix.translateM(matrix, 0, -offset, 0.0F, 0);
                    return true;
            }
        }
        return false;
    }

}
