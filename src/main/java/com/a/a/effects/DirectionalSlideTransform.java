/*
 * Builds a translation matrix on each update that moves the frame along x by a distance that grows
 * linearly with time. The distance reaches its full value after 1000 ms and holds there. Time
 * comes from the stopwatch when one is given, otherwise from the elapsed value passed in.
 */
package com.a.a.effects;

import android.opengl.Matrix;

import com.a.a.time.Stopwatch;
import com.ixbetor.graphics.TimedUpdate;

/**
 * Slide the frame in a fixed direction over one second, up to the given distance
 */
public final class DirectionalSlideTransform implements TimedUpdate {

    private final long startTime;
    private final long durationMs = 1000L;
    private final int direction = 2;
    private final float distance;
    private final Stopwatch timeSource;

    /**
     * Create a nominal sliding transform
     *
     * @param distance maximum slide distance
     */
    public DirectionalSlideTransform(final float distance,
                                     final Stopwatch stopwatch) {

        super();
        startTime = 0L;
        this.distance = distance;
        timeSource = stopwatch;
    }

    @Override
    public final boolean update(final long elapsed, final float[] matrix) {

        final long localElapsed = timeSource != null ? timeSource.getElapsedMillis() : elapsed;
        // Progress is linear: with distance 0.5 and 400 ms elapsed, offset is 400 / 1000 * 0.5 =
        // 0.2; from 1000 ms on it is clamped to 0.5 below.
        final float offset = (float) (localElapsed - startTime) / durationMs * distance;
        boolean needsDraw = false;
        Matrix.setIdentityM(matrix, 0);
        // At or before the start time no translation is applied, so the matrix stays identity and
        // false is returned.
        if (offset > 0) {
            final float delta = offset > distance ? distance : offset;
            switch (direction) {
                case 0:
                    Matrix.translateM(matrix, 0, 0.0F, delta, 0.0F);
                    needsDraw = true;
                    break;
                case 1:
                    Matrix.translateM(matrix, 0, 0.0F, -delta, 0.0F);
                    needsDraw = true;
                    break;
                case 2:
                    Matrix.translateM(matrix, 0, delta, 0.0F, 0.0F);
                    needsDraw = true;
                    break;
                case 3:
                    Matrix.translateM(matrix, 0, -delta, 0.0F, 0.0F);
                    needsDraw = true;
                default:
                    break;
            }
        }
        return needsDraw;
    }

}
