package com.a.a.effects;

import com.a.a.scene.HatchAnimation;
import com.a.a.time.Stopwatch;
import com.a.a.time.UptimeStopwatch;
import com.ixbetor.graphics.ShaderDrawable;
import com.ixbetor.graphics.MeshBuffers;
import com.ixbetor.graphics.QuadMesh;
import com.ixbetor.graphics.Texture;
import com.ixbetor.graphics.TimedUpdate;
import com.ixbetor.graphics.VertexBuffers;
import com.ixbetor.livefx.EffectManager;
import com.ixbetor.livefx.SceneManager;
import com.ixbetor.livefx.SensorFrame;

/**
 * Start-up effect that shows the boot image and, once more than 1.1 s have
 * passed, leaves the next scene, where GlRenderer puts it (addFrameListener queues a removal).
 */
public final class LaunchEffect extends LayerEffect {

    private final Stopwatch stopwatch;
    long lastShownTime = -1L;
    private Texture texture;

    /**
     * Draw the entrance image
     *
     * @param texture texture to display on entrance
     * @param surface surface to be rendered
     * @param state state for the associated layer
     * @param transform transform for the layer
     */
    private LaunchEffect(final Texture texture, final MeshBuffers surface,
                         final ShaderDrawable state,
                         final TimedUpdate transform, final Stopwatch stopwatch) {

        // Layer 101 with no material; LayerEffect ignores the enabled flag.
        super(surface, 101, state, null, transform, true, stopwatch);
        this.texture = texture;
        // Also kept here because LayerEffect keeps its time source private.
        this.stopwatch = stopwatch;
    }

    /**
     * Create a boot effect for the specified display metrics
     * @param frame display metrics
     * @param texture texture to display
     * @return boot effect
     */
    public static LaunchEffect create(final QuadMesh frame, final Texture texture) {

        final QuadMesh outputSize = SceneManager.INSTANCE.getOutputSize();
        final QuadMesh surface = frame.toLeftBottom();
        // Without a texture the first HatchAnimation resource id is used; otherwise the texture id
        // is passed negated.
        final int imageId = texture == null ? HatchAnimation.FRAMES[0] : -texture.getTextureId();
        // One uptime stopwatch drives both the layer transform timing and the 1.1 s check in
        // onFrame.
        return new LaunchEffect(
            texture, new VertexBuffers(surface, imageId),
            EffectManager.INSTANCE.getWarpEffect(),
            new ZoomSettleTransform(outputSize), new UptimeStopwatch());
    }

    @Override
    public final void onFrame(final SensorFrame frame) {

        super.onFrame(frame);
        // -1 means no frame has been shown yet, so the first frame only records the start time.
        if (lastShownTime == -1L) {
            lastShownTime = stopwatch.getElapsedMillis();
        } else {
            // The test is strictly more than 1100 ms. Once it passes, the next scene, which holds
            // this effect, removes it on its next update.
            if (stopwatch.getElapsedMillis() - lastShownTime > 1100L) {
                SceneManager.INSTANCE.getScene().getNextScene().addFrameListener(this);
            }
        }
    }

    @Override
    public final void onDone() {

        // Null check and reset make a repeated onDone delete the texture only once.
        if (texture != null) {
            texture.delete();
            texture = null;
        }
        super.onDone();
    }
}
