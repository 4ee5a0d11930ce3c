package com.app.core.audio;

/**
 * Scales the volume of game sounds by a level out of TOTAL_STEPS.
 */
final class VolumeRamp {
    private static final int TOTAL_STEPS = 3;

    private boolean started;
    private int level = TOTAL_STEPS;

    /**
     * Scales by level/3 and caps the result at 1. For example, 0.6 stays 0.6 at level 3 and
     * becomes 0.4 at level 2. Non-positive input returns 0.
     */
    public final synchronized float rampVolume(float original) {
        if (level == 0 || original <= 0.f) {
            return 0.f;
        } else {
            return Math.min(1.f, original * level / TOTAL_STEPS);
        }
    }

    /**
     * Marks the ramp as started and sets the full level.
     *
     * @param ignored is ignored.
     */
    public final synchronized void start(boolean ignored) {
        // Only the first call sets the level. Later calls change nothing.
        if (!started) {
            started = true;
            level = started ? TOTAL_STEPS : 0;
        }
    }
}
