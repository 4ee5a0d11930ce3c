/*
 * Gives every frame of a flat overlay scene a fixed look-at view and an orthographic projection.
 * The projection lives in static fields shared with MainScene and is rebuilt only when
 * SceneManager hands out a different output quad object; otherwise the cached matrix is returned.
 */
package com.ixbetor.livefx;

import android.opengl.Matrix;

import com.ixbetor.graphics.HomogeneousOrigin;
import com.ixbetor.graphics.Matrix4;
import com.ixbetor.graphics.QuadMesh;

import java.util.ArrayList;

/**
 * A flat scene over the output quad. Each frame gets BackgroundLayer's view and an orthographic
 * projection that puts the output quad on the whole screen, so scene units match the touch
 * mapping in SceneBase.
 */
public class OrthoScene extends SceneBase {

    private static final Matrix4 view = Matrix4.lookAt();
    /**
     * The quad the cached projection was built from, compared by reference.
     */
    private static QuadMesh projected;
    private static Matrix4 projection;

    @Override
    protected void onFrame(SensorFrame frame) {
        frame.setCameraMatrixAndOrigin(view, HomogeneousOrigin.Instance);
        frame.setProjectionMatrix(getProjection());
    }

    /**
     * The frame listeners drawn in this scene.
     */
    public final ArrayList getLayers() {
        // Returns the scene's own list rather than a copy, so adding to or removing from it
        // changes what is drawn.
        return frameListeners;
    }

    /**
     * Built again whenever SceneManager has a new output quad.
     */
    static Matrix4 getProjection() {
        final QuadMesh output = SceneManager.INSTANCE.getOutputSize();
        // A new quad from setScreenSize triggers a rebuild even when the size is unchanged,
        // because the test is by reference.
        if (output != projected) {
            final Matrix4 m = new Matrix4();
            // The eye sits 2 units from the z=0 plane the layers are drawn on.
            Matrix.orthoM(m.getValues(), 0, output.getX(), output.getRight(), output.getY(), output.getTop(), 1.0f, 24000.0f);
            projection = m;
            projected = output;
        }
        return projection;
    }
}
