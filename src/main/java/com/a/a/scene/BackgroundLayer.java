/*
 * Sets every frame's camera to one shared look-at matrix with the homogeneous origin, so the view
 * is the same on each frame.
 */
package com.a.a.scene;

import com.a.a.effects.BaseEffect;
import com.ixbetor.graphics.HomogeneousOrigin;
import com.ixbetor.graphics.Matrix4;
import com.ixbetor.livefx.FrameListener;
import com.ixbetor.livefx.SensorFrame;

/**
 * Apply a fixed background setting to every frame
 */
public final class BackgroundLayer extends BaseEffect implements FrameListener {

    /**
     * Built once and shared by all instances.
     */
    private static final Matrix4 background = Matrix4.lookAt();

    @Override
    public final void onFrame(final SensorFrame frame) {

        frame.setCameraMatrixAndOrigin(background, HomogeneousOrigin.Instance);
    }
}
