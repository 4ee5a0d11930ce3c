package com.a.a.scene;

import com.a.a.config.LicenseController;
import com.a.a.effects.BaseEffect;
import com.a.a.host.BackHandler;
import com.a.a.host.MainScreen;
import com.ixbetor.graphics.DrawableTree;
import com.ixbetor.graphics.DrawList;
import com.ixbetor.graphics.Material;
import com.ixbetor.graphics.MeshBuffers;
import com.ixbetor.graphics.QuadMesh;
import com.ixbetor.graphics.TextureSize;
import com.ixbetor.graphics.TransformMatrix;
import com.ixbetor.graphics.VertexBuffers;
import com.ixbetor.livefx.FontPool;
import com.ixbetor.livefx.CameraConfig;
import com.ixbetor.livefx.EffectManager;
import com.ixbetor.livefx.FrameListener;
import com.ixbetor.livefx.SceneManager;
import com.ixbetor.livefx.SensorFrame;
import com.eawapps.livefxfull.R;

/**
 * Draws the selected effect's scene, a backdrop and the effect name overlay,
 * and steps through the available effects.
 */
public final class HatchAnimation extends BaseEffect implements FrameListener {

    /** Raw resource ids used to build the scene buffers */
    public static final int[] FRAMES = {
        R.raw.lastpass, R.raw.hatch00, R.raw.hatch0, R.raw.hatch1, R.raw.hatch2,
        R.raw.hatch3, R.raw.hatch4, R.raw.pixeldisplay, R.raw.lastframe};
    /**
     * Static, so setDrawEnabled affects every instance. It gates the scene and overlay layers
     * only; the backdrop is always drawn.
     */
    private static boolean drawEnabled = true;
    private final Material attributes;
    private DrawList.Handle drawHandle, overlayHandle;
    private MeshBuffers scene, overlay;
    private MeshBuffers backdrop;
    private QuadMesh sceneQuad;
    /**
     * Refresh count the scene was built for; a different count forces a rebuild on the next frame.
     */
    private int loadedVersion;
    private String currentName;
    private String currentLabel;
    private boolean largeScale;
    private int frameIndex = 0;

    /**
     * Create a start-up scene
     */
    public HatchAnimation() {

        super();
        attributes = Material.createTwoColour(16382457, 140348);
    }

    @Override
    public final void onFrame(final SensorFrame frame) {

        final TransformMatrix matrix = frame.state;
        if (loadedVersion != LicenseController.instance.getRefreshCount()) {
            if (scene != null) {
                scene.onDone();
            }
            scene = null;
        }
        if (scene == null) {
            // Nothing is built or drawn until the camera reports a picture size.
            if (!CameraConfig.hasPictureSize()) {
                return;
            }
            final QuadMesh inputSize = SceneManager.INSTANCE.getOutputSize().toLeftBottom();
            inputSize.updateVerticesAndIndex(new float[] {
                0.0F, 5.0F * CameraConfig.getAspectRatio(), 0.0F, 5.0F}, 0);
            // The scene quad is 0.85 high and 0.85 × aspect ratio wide, or 1 and the full aspect
            // ratio when large scale is set.
            final float factor = largeScale ? 1.0F : 0.85F;
            sceneQuad = inputSize.withAlignment(
                0, 0,
                factor * CameraConfig.getAspectRatio(), factor,
                3, 1);
            loadedVersion = LicenseController.instance.getRefreshCount();
            // With rotate true, the height is scaled by the integer ratio of scaled width to
            // scaled height.
            applyScreenFit(sceneQuad, true);
            if (sceneQuad != null) {
                scene = new VertexBuffers(sceneQuad, FRAMES);
            }
            // The backdrop is rebuilt with the scene. The old one goes back to the pool and its
            // handle is dropped, so the new buffers are registered below.
            if (backdrop != null) {
                backdrop.onDone();
            }
            backdrop = new VertexBuffers(inputSize);
            drawHandle = null;
            final BackHandler effect = SceneManager.INSTANCE.getEffect();
            if (effect instanceof MainScreen) {
                ((MainScreen) effect).bindTouchArea(sceneQuad);
            }
        }
        if (scene != null) {
            final MeshBuffers surface = scene;
            EffectManager.INSTANCE.getWarpEffect();
            final int count = EffectManager.INSTANCE.getEffectCount();
            // frameIndex can grow through nextFrame, and the modulo keeps it in range. At least
            // one effect is required; a count of zero throws ArithmeticException.
            final DrawableTree effect = EffectManager.INSTANCE.getEffect(frameIndex % count);
            if (effect instanceof DrawableTree) {
                final String frameName = effect.getPrimaryName();
                // The overlay and its handle are rebuilt only when the effect name changes;
                // frameName must be non-null.
                if (!frameName.equals(currentName)) {
                    currentName = frameName;
                    if (this.overlay != null) {
                        this.overlay.onDone();
                        this.overlay = null;
                    }
                    overlayHandle = null;
                    final boolean large = LicenseController.instance.getShop().isLargeScale();
                    // A change in the large-scale setting drops the scene so the next frame
                    // rebuilds it. This frame still draws the old buffers held in surface.
                    if (largeScale != large) {
                        largeScale = large;
                        scene = null;
                    }
                    this.overlay = FontPool.Instance.getMediumFont().layoutText(
                        frameName, 0.0F, 0.02F, 3, 1);
                }
                final String frameLabel = effect.getLabel();
                // Null-aware comparison: the label is tracked on every change, but a message is
                // shown only for a non-null label.
                if (frameLabel == null ? currentLabel != null : !frameLabel.equals(currentLabel)) {
                    currentLabel = frameLabel;
                    if (currentLabel != null) {
                        LicenseController.instance.showMessage(currentLabel);
                    }
                }
            }
            if (drawEnabled) {
                // Scene layer 100 is drawn each frame without a handle, so a newly selected effect
                // takes effect at once.
                frame.getSource().draw(100, surface, matrix, effect, null);
            }
            // Backdrop layer 400 is registered once per build; later frames only pass the matrix.
            if (drawHandle == null) {
                drawHandle = frame.getSource().draw(
                    400, backdrop, matrix, EffectManager.INSTANCE.getChainEffect(),
                    Material.createSolid(0));
            } else {
                frame.getSource().draw(drawHandle, matrix);
            }
            if (drawEnabled && this.overlay != null) {
                // overlayHandle is cleared whenever the overlay is replaced, so a new overlay is
                // registered afresh at layer 4000.
                if (overlayHandle == null) {
                    overlayHandle = frame.getSource().draw(
                        4000, overlay, matrix, EffectManager.INSTANCE.getMaskEffect(),
                        attributes);
                } else {
                    frame.getSource().draw(overlayHandle, matrix);
                }
            }
        }
    }

    /**
     * Set the quad's extent to match the render target
     *
     * @param quad quad to update
     * @param rotate true to scale the height by the integer ratio of scaled width to scaled height
     */
    public static void applyScreenFit(final QuadMesh quad, final boolean rotate) {
        final TextureSize size = CameraConfig.getRenderTarget();
        if (rotate) {
            // Integer division: a scaled size of 1920 × 1080 gives 1, and 2160 × 1080 gives 2.
            final int scale = CameraConfig.getScaledWidth() / CameraConfig.getScaledHeight();
            quad.updateVerticesAndIndex(new float[] {
                0.0F, (float) size.getWidth() / CameraConfig.textureWidth,
                0.0F, (float) (size.getHeight() * scale) / CameraConfig.textureHeight}, 0);
        } else {
            quad.updateVerticesAndIndex(new float[] {
                0.0F, (float) size.getWidth() / CameraConfig.textureWidth,
                0.0F, (float) size.getHeight() / CameraConfig.textureHeight}, 0);
        }
    }

    /**
     * Select the next frame in the sequence.
     *
     * @return true if the selected frame is ready
     */
    public final boolean nextFrame() {

        frameIndex += 1;
        return isFrameReady();
    }

    /** Check whether the current frame is ready
     * @return true if the current frame is ready
     */
    public final boolean isFrameReady() {

        // currentFrame takes frameIndex modulo the effect count, so any non-negative index is
        // valid.
        return currentFrame().isAnimated();
    }

    /**
     * Obtain the details of the current frame
     *
     * @return current frame
     */
    public final DrawableTree currentFrame() {

        final int count = EffectManager.INSTANCE.getEffectCount();
        return EffectManager.INSTANCE.getEffect(frameIndex % count);
    }

    /**
     * Select the previous frame in the sequence, wrapping around
     *
     * @return true if the selected frame is ready
     */
    public final boolean previousFrame() {

        frameIndex -= 1;
        // Adds the count until the index is non-negative; with 5 effects, -1 becomes 4.
        while (frameIndex < 0) {
            frameIndex += EffectManager.INSTANCE.getEffectCount();
        }
        return isFrameReady();
    }

    /**
     * Enable or disable drawing of the scene and overlay layers
     *
     * @param drawEnabled true to draw them
     */

    public static void setDrawEnabled(final boolean drawEnabled) {

        HatchAnimation.drawEnabled = drawEnabled;
    }

    /**
     * Select the specified frame
     *
     * @param label name of required frame
     * @return true if the current frame is ready
     */
    public final boolean selectFrameByName(final String label) {

        final EffectManager fxm = EffectManager.INSTANCE;
        final int count = fxm.getEffectCount();
        for (int index = 0; index < count; ++index) {
            final DrawableTree effect = fxm.getEffect(index);
            // The first match wins. With no match, frameIndex is unchanged and the current frame's
            // readiness is returned.
            if (effect.getPrimaryName().equals(label)) {
                frameIndex = index;
                return isFrameReady();
            }
        }
        return isFrameReady();
    }

    /**
     * Select the specified frame
     *
     * @param key frame key
     * @return true if the current frame is ready
     */
    public final boolean selectFrameByKey(final String key) {

        final EffectManager fxm = EffectManager.INSTANCE;
        final int count = fxm.getEffectCount();
        for (int index = 0; index < count; ++index) {
            final DrawableTree effect = fxm.getEffect(index);
            // Same as selectFrameByName but matches the secondary name; the first match wins.
            if (effect.getSecondaryName().equals(key)) {
                frameIndex = index;
                return isFrameReady();
            }
        }
        return isFrameReady();
    }

    /**
     * Obtain the quad the scene is drawn on
     *
     * @return current scene quad
     */
    public final QuadMesh getScene() {

        return sceneQuad;
    }
}
