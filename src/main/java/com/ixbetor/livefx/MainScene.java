/*
 * Builds the main scene from two frame listeners, then answers effect queries by delegating to the
 * HatchAnimation it keeps. Each frame it only sets the shared orthographic projection, and the
 * OrthoScene it holds is returned as the next scene to draw. Its onDone releases that chained
 * scene after its own cleanup. The effect-stepping and selection methods return whatever
 * HatchAnimation reports.
 */
package com.ixbetor.livefx;

import com.a.a.config.LicenseController;
import com.a.a.scene.BackgroundLayer;
import com.a.a.scene.HatchAnimation;
import com.ixbetor.graphics.DrawableTree;
import com.ixbetor.graphics.EffectChain;
import com.ixbetor.graphics.QuadMesh;

/**
 * The camera-and-effect scene. BackgroundLayer sets its view, and HatchAnimation draws the
 * selected effect with its name. The scene chained after it is drawn over it and holds passing
 * layers such as the photo thumbnail.
 */
public final class MainScene extends SceneBase implements ChainedScene {

    private final HatchAnimation effectView = new HatchAnimation();
    private final OrthoScene rootElement = new OrthoScene();

    /**
     * The listeners are added in this order, so the background layer comes before the effect view
     * in the list.
     */
    public MainScene() {
        frameListeners.add(new BackgroundLayer());
        frameListeners.add(effectView);
    }

    @Override
    protected void onFrame(SensorFrame frame) {
        // This is the same cached projection OrthoScene hands its frames, so the effect and the
        // overlay share scene units.
        frame.setProjectionMatrix(OrthoScene.getProjection());
    }

    @Override
    public Scene getNextScene() {
        return rootElement;
    }

    public OrthoScene getRootElement() {
        return rootElement;
    }

    /**
     * The shutter: GlRenderer takes the photo on its next frame.
     */
    public static void takePhoto() {
        LicenseController.instance.markPending();
    }

    /**
     * True while a custom chain is shown.
     */
    public boolean isCurrentFiltered() {
        // Any EffectChain counts here, whether it is the editable one or a saved one.
        return getCurrentLayer() instanceof EffectChain;
    }

    /**
     * True while a saved custom chain is shown, not the one +fx and -fx edit.
     */
    public boolean isCurrentOn() {
        final DrawableTree current = getCurrentLayer();
        // The editable chain is the cacheable one, so a saved chain is an EffectChain that reports
        // not cacheable.
        return current instanceof EffectChain && !((EffectChain) current).isCacheable();
    }

    /**
     * Selects the effect of that name, or else of that key ("Custom" is the editable chain's key,
     * whatever it is named now). Returns whether it is ready.
     */
    public boolean saveCustom(String name) {
        final boolean ready = effectView.selectFrameByName(name);
        // If the current layer now has the requested primary name, the name lookup's result
        // stands; otherwise the key lookup decides. For example, with "Custom" after the editable
        // chain was renamed, the name lookup misses and selectFrameByKey picks the chain.
        return name.equals(getCurrentLayer().getPrimaryName()) ? ready : effectView.selectFrameByKey(name);
    }

    public DrawableTree getCurrentLayer() {
        return effectView.currentFrame();
    }

    /**
     * The quad the effect is drawn on, or the whole output until the camera size is known.
     */
    public QuadMesh getOutputSize() {
        final QuadMesh quad = effectView.getScene();
        // A null quad from the effect view falls back to the whole output quad.
        return quad != null ? quad : SceneManager.INSTANCE.getOutputSize();
    }

    /**
     * Steps to the next effect.
     */
    public boolean nextEffect() {
        return effectView.nextFrame();
    }

    /**
     * Steps to the previous effect.
     */
    public boolean previousEffect() {
        return effectView.previousFrame();
    }

    @Override
    public void onDone() {
        // The base cleanup runs first, then the chained overlay scene is finished.
        super.onDone();
        rootElement.onDone();
    }
}
