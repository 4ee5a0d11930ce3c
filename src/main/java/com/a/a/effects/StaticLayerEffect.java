package com.a.a.effects;

import com.a.a.time.Stopwatch;
import com.ixbetor.graphics.ShaderDrawable;
import com.ixbetor.graphics.Material;
import com.ixbetor.graphics.MeshBuffers;
import com.ixbetor.graphics.TimedUpdate;

/**
 * Draw a simple layer to the specified slot, with display always enabled.
 */
public final class StaticLayerEffect extends LayerEffect {

    /**
     * Create a new layer that uses the frame time
     *
     * @param surface   geometry description
     * @param layer     draw layer index
     * @param state     texture, colour programs
     * @param attributes material properties
     * @param transform transform to make to matrix each frame before it is drawn
     */
    public StaticLayerEffect(final MeshBuffers surface,
                             final int layer,
                             final ShaderDrawable state,
                             final Material attributes,
                             final TimedUpdate transform) {

        // A null stopwatch makes the layer follow the frame timestamp instead of an independent
        // clock.
        this(surface, layer, state, attributes, transform, null);
    }

    /**
     * Create a new layer using the specified time source
     *
     * @param surface  geometry description
     * @param layer     draw layer index
     * @param state     texture, colour programs
     * @param attributes material properties
     * @param transform transform to make to matrix each frame before it is drawn
     * @param stopwatch independent time source; if null, frame time is used
     */
    public StaticLayerEffect(final MeshBuffers surface,
                             final int layer,
                             final ShaderDrawable state,
                             final Material attributes,
                             final TimedUpdate transform,
                             final Stopwatch stopwatch) {

        // The enabled flag passed here is true, but LayerEffect stores true whatever it receives.
        super(surface, layer, state, attributes, transform, true, stopwatch);
    }

}
