/*
 * Quadratic ease-out helpers. The one-argument form maps progress f to 1 - (1 - f)², and the
 * two-argument form turns elapsed time into the share of motion still to come.
 */
package com.ixbetor.graphics;

/**
 * Ease-out curve shared by the timed transforms.
 */
public final class Easing {
    private Easing() { }

    /**
     * Rises from 0 to 1 as fraction goes from 0 to 1, fast at first and settling at the end.
     * Values outside 0 to 1 are clamped.
     */
    public static float ease(float fraction) {
        final float f = fraction < 0.0f ? 0.0f : (fraction > 1.0f ? 1.0f : fraction);
        return 1.0f - (1.0f - f) * (1.0f - f);
    }

    /**
     * The remaining offset: 1 at elapsed 0 or before, falling to 0 at duration and after.
     */
    public static float ease(long duration, long elapsed) {
        // For example, duration 200 and elapsed 50 give fraction 0.25. That eases to 0.4375, and
        // the result is 0.5625.
        return 1.0f - ease((float) elapsed / duration);
    }
}
