package com.a.a.effects;

import com.a.a.time.Stopwatch;
import com.ixbetor.graphics.ShaderDrawable;
import com.ixbetor.graphics.Material;
import com.ixbetor.graphics.MeshBuffers;
import com.ixbetor.graphics.TimedUpdate;
import com.ixbetor.graphics.TransformMatrix;
import com.ixbetor.livefx.FrameListener;
import com.ixbetor.livefx.SceneManager;
import com.ixbetor.livefx.SensorFrame;
import com.eawapps.livefxfull.R;

/**
 * Display an icon to indicate play/pause state transitions
 */
public final class PlayPauseIcon extends BaseEffect implements FrameListener {

    private final Stopwatch timeSource;
    private final MeshBuffers surface;
    private final int layer = 4002;
    private final ShaderDrawable uniforms;
    private final Material attributes;
    private final TimedUpdate transform;
    private final float[] matrix = new float[16];

    /** Create an icon to indicate play/pause state transitions
     * @param stopwatch time source
     * @param surface mesh buffers to use
     * @param uniforms state to draw
     * @param attributes material to draw
     * @param transform transform to apply
     */
    public PlayPauseIcon(final Stopwatch stopwatch,
                         final MeshBuffers surface, final ShaderDrawable uniforms,
                         final Material attributes, final TimedUpdate transform) {

        super();
        this.surface = surface;
        this.uniforms = uniforms;
        this.attributes = attributes;
        timeSource = stopwatch;
        this.transform = transform;
    }

    @Override
    public final void onFrame(final SensorFrame frame) {

        SceneManager.INSTANCE.getScene();
        if (!timeSource.isRunning()) {
            // The first texture-source entry selects the icon resource: play while the stopwatch
            // is stopped, pause while it runs.
            surface.getTextureSources()[0] = R.raw.og_play;
        } else {
            surface.getTextureSources()[0] = R.raw.og_pause;
        }
        final TransformMatrix matrix = frame.state;
        // The transform follows the frame timestamp, not the stopwatch.
        if (transform.update(frame.getTimestamp(), this.matrix)) {
            matrix.multiply(this.matrix);
        }
        // while stopped, the icon blinks
        if (timeSource.isRunning() || frame.getFrameTime() % 1000L > 333L) {
            // While stopped, the icon is hidden for frame times 0 to 333 of each 1000 ms and drawn
            // for the rest. While running it is drawn on every frame.
            frame.getSource().draw(layer, surface, matrix, uniforms, attributes);
        }
    }
}
