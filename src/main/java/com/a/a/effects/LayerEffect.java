package com.a.a.effects;

import com.a.a.time.Stopwatch;
import com.ixbetor.graphics.ShaderDrawable;
import com.ixbetor.graphics.DrawList;
import com.ixbetor.graphics.Material;
import com.ixbetor.graphics.MeshBuffers;
import com.ixbetor.graphics.TimedUpdate;
import com.ixbetor.graphics.TransformMatrix;
import com.ixbetor.livefx.FrameListener;
import com.ixbetor.livefx.SensorFrame;

/**
 * Draw a simple layer to the specified slot.
 */
public abstract class LayerEffect extends BaseEffect implements FrameListener {

    private final int layer;
    private final TimedUpdate transform;
    private final Material attributes;
    private final float[] matrix = new float[16];
    private final ShaderDrawable state;
    private final boolean enabled;
    private DrawList.Handle drawHandle;
    private boolean needsRedraw = true;
    private final Stopwatch timeSource;

    /**
     * Create a new layer
     *
     * @param surface   geometry description
     * @param layer     draw layer index
     * @param state     texture, colour programs
     * @param attributes material properties
     * @param transform transform to make to matrix each frame before it is drawn
     * @param enabled   ignored; the layer is always enabled
     * @param stopwatch independent time source; if null, frame time is used
     */
    public LayerEffect(final MeshBuffers surface,
                       final int layer,
                       final ShaderDrawable state,
                       final Material attributes,
                       final TimedUpdate transform,
                       final boolean enabled, final Stopwatch stopwatch) {

        super();
        this.surface = surface;
        this.layer = layer;
        this.state = state;
        this.attributes = attributes;
        this.transform = transform;
        this.enabled = true;
        this.timeSource = stopwatch;
    }

    private final MeshBuffers surface;

    @Override
    public void onFrame(final SensorFrame frame) {

        if (needsRedraw) {
            final TransformMatrix matrix = frame.state;
            // A stopwatch, when given, takes precedence over the frame timestamp, so the animation
            // runs on its own clock.
            final long elapsed = timeSource != null ? timeSource.getElapsedMillis() : frame.getTimestamp();
            // The transform fills this.matrix, which is multiplied in only when update returns
            // true; on false the frame matrix is used as it stands.
            if (transform.update(elapsed, this.matrix)) {
                matrix.multiply(this.matrix);
            }
            // The first draw registers the layer and keeps the handle. Later frames pass only the
            // new matrix, so surface, state and attributes are fixed after the first draw.
            if (drawHandle == null) {
                drawHandle = frame.getSource().draw(layer, surface, matrix, state, attributes);
            } else {
                frame.getSource().draw(drawHandle, matrix);
            }
        }
    }

}
