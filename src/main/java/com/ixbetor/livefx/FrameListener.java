package com.ixbetor.livefx;

import com.a.a.config.Action;

/**
 * Allows recipients to get a frame update on each frame tick, say to update an object's
 * position based on sensor input.
 *
 */
public interface FrameListener extends Action {

    /**
     * Called on every frame update.  The main update loop is locked during this call.
     * @param frame The frame to respond to.
     */
    void onFrame(SensorFrame frame);

}
