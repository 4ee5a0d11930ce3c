package com.ixbetor.livefx;

/**
 * Fires a hit event handler anywhere on the screen.  Use with hit targets.
 *
 */
public interface HitHandler {

    /**
     * Object to fire when a hit is successful.
     */
    void onHit(TouchNormalizer touch);
}
