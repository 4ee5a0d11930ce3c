/*
 * Singleton hub between the renderer and the screens. Setting the scene or the overlay first
 * attaches the new one to this manager, then finishes the one it replaces unless it is the same
 * object. The custom-chain methods reach the current effect through the main scene and act only
 * when that effect is the editable EffectChain. Changes made from an effect list end by putting a
 * new MainScreen in place. All fields are volatile, so a write on one thread is seen by readers on
 * others.
 */
package com.ixbetor.livefx;

import com.a.a.host.BackHandler;
import com.a.a.host.MainScreen;
import com.a.a.scene.HatchAnimation;
import com.ixbetor.graphics.DrawableTree;
import com.ixbetor.graphics.EffectChain;
import com.ixbetor.graphics.QuadMesh;

/**
 * Holds the scenes GlRenderer draws: the main scene (camera and effect) and the overlay screen
 * over it (MainScreen or an effect list). Also keeps the screen size and the output quad, the
 * screen in scene units: 1 high, as wide as the screen's aspect ratio, centred on the origin.
 */
public final class SceneManager {

    public static final SceneManager INSTANCE = new SceneManager();

    private volatile ChainedScene scene;
    private volatile BackHandler effect;
    private volatile float screenWidth;
    private volatile float screenHeight;
    private volatile QuadMesh outputSize;

    private SceneManager() {
    }

    public ChainedScene getScene() {
        return scene;
    }

    public void setScene(ChainedScene scene) {
        // The new scene is attached and the old one finished before the field switches; passing
        // the current object again skips onDone.
        replace(this.scene, scene);
        this.scene = scene;
    }

    public BackHandler getEffect() {
        return effect;
    }

    /**
     * The screen it replaces is finished.
     */
    public void setEffect(BackHandler effect) {
        replace(this.effect, effect);
        this.effect = effect;
    }

    private void replace(Scene old, Scene now) {
        // now must not be null, since it is used before any check.
        now.setSceneManager(this);
        if (old != null && old != now)
            old.onDone();
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public float getScreenHeight() {
        return screenHeight;
    }

    /**
     * Called from GlRenderer.onSurfaceChanged. The output quad is made anew each time.
     */
    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // A new quad object on every call; FontPool and OrthoScene detect it by reference and
        // rebuild.
        outputSize = QuadMesh.forScreen(width, height);
    }

    public QuadMesh getOutputSize() {
        return outputSize;
    }

    /**
     * Stops the clocks of both scenes.
     */
    public void pause() {
        scene.pause();
        effect.pause();
    }

    private MainScene mainScene() {
        // Throws ClassCastException if the scene is any other ChainedScene, so the methods calling
        // this need the main scene set.
        return (MainScene) scene;
    }

    /**
     * The custom chain +fx and -fx edit, when it is the effect shown; else null.
     */
    private EffectChain currentChain() {
        final DrawableTree current = scene instanceof MainScene ? mainScene().getCurrentLayer() : null;
        // The editable chain is a cacheable EffectChain; saved chains, plain effects and a
        // non-main scene all give null.
        return current instanceof EffectChain && ((EffectChain) current).isCacheable() ? (EffectChain) current : null;
    }

    public boolean isCustomChainShown() {
        return currentChain() != null;
    }

    /**
     * True while the custom chain takes another effect. At the cap this shows the limit dialog.
     */
    public boolean canAddToCustomChain() {
        final EffectChain chain = currentChain();
        // False when no editable chain is shown.
        return chain != null && chain.canAddEffect();
    }

    /**
     * Adds the effect picked in the +fx list to the custom chain and closes the list.
     */
    public void addToCustomChain(DrawableTree effect) {
        final EffectChain chain = currentChain();
        if (chain != null)
            chain.addEffect(effect);
        // Runs even when no chain was shown, so the list closes either way.
        showMainScreen();
    }

    /**
     * Takes the custom chain's last effect off. Returns the effect's quad, or null when the custom
     * chain isn't shown.
     */
    public QuadMesh undoCustomChainEffect() {
        final EffectChain chain = currentChain();
        if (chain == null)
            return null;
        chain.undoEffect();
        // The quad is read after the undo, so it reflects the chain without its last effect.
        return mainScene().getOutputSize();
    }

    /**
     * Selects the named effect and puts MainScreen back; null puts it back without a change.
     */
    public void setFilterByName(String name) {
        // The ready flag saveCustom returns is not used here.
        if (name != null)
            mainScene().saveCustom(name);
        showMainScreen();
    }

    private void showMainScreen() {
        // The effect list turned the effect view off.
        HatchAnimation.setDrawEnabled(true);
        // The new screen is told whether the effect now current animates.
        setEffect(new MainScreen(mainScene().getCurrentLayer().isAnimated()));
    }
}
