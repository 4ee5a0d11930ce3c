package com.ixbetor.livefx;

/**
 * Hit callbacks for a hit target that reacts to both hits and misses.
 * @see com.ixbetor.livefx.HitHandler
 *
 */
public interface HitListener {

    /**
     * Fired when the target is touched with a hit action.
     */
    void onHit(TouchNormalizer touch);

    /**
     * Fired when the target is touched without a hit action and has no HitHandler.
     */
    void onMiss(TouchNormalizer touch);

}
