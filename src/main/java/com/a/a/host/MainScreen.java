/*
 * Builds the main overlay of buttons, tabs and a zoom slider, once, on the first frame. onFrame
 * adds hit targets and layered StaticLayerEffect drawings, each moved by a slide transform or a
 * PlaybackTimer, and then sets built so the build does not run again. Touch handlers pass their
 * work to SceneManager and LicenseController. The next and previous buttons go through
 * onNextEffect and onPreviousEffect, which feed the result into setPauseVisible. setPauseVisible
 * and setZoomVisible play the stored timers forward or back, and do nothing until the build has
 * created them. pageFader is made in the constructor, is started by LicenseController's refresh
 * listener, and holds back the review button.
 */
package com.a.a.host;

import com.a.a.config.LicenseController;
import com.a.a.config.RefreshListener;
import com.a.a.effects.DirectionalSlideTransform;
import com.a.a.effects.PlayPauseIcon;
import com.a.a.effects.QuickSlideTransform;
import com.a.a.effects.StaticLayerEffect;
import com.a.a.effects.TransformChain;
import com.app.core.text.FontRenderer;
import com.a.a.time.ManualStopwatch;
import com.a.a.time.OffsetStopwatch;
import com.a.a.time.Stopwatch;
import com.ixbetor.graphics.BoxMesh;
import com.ixbetor.graphics.DrawableTree;
import com.ixbetor.graphics.ShaderDrawable;
import com.ixbetor.graphics.MeshBuffers;
import com.ixbetor.graphics.Material;
import com.ixbetor.graphics.PlaybackTimer;
import com.ixbetor.graphics.QuadMesh;
import com.ixbetor.graphics.TimedUpdate;
import com.ixbetor.graphics.VertexBuffers;
import com.ixbetor.livefx.FontPool;
import com.ixbetor.livefx.ChainedScene;
import com.ixbetor.livefx.HitTarget;
import com.ixbetor.livefx.EffectManager;
import com.ixbetor.livefx.HitHandler;
import com.ixbetor.livefx.HitListener;
import com.ixbetor.livefx.MainScene;
import com.ixbetor.livefx.OrthoScene;
import com.ixbetor.livefx.SceneManager;
import com.ixbetor.livefx.SensorFrame;
import com.ixbetor.livefx.TouchNormalizer;
import com.eawapps.livefxfull.R;
import com.ixbetor.shop.PurchasePolicy;

public final class MainScreen extends OrthoScene implements BackHandler
{

    // Y offsets of the five button rows
    private static final float[] ROW_Y_FRACTIONS = {0.02f, 0.2225f, 0.425f, 0.6275f, 0.83f};
    // slide-in delays of the five button rows
    private static final int[] ROW_DELAYS = {100, 200, 300, 400, 500};

    /**
     * Guards the one-time build in onFrame and is set only after the whole layout has been added.
     * It is public, and if it were reset, the next frame would add every hit target and layer
     * again beside the old ones.
     */
    public boolean built = false;

    /**
     * Chooses the pause button timer's starting flags in onFrame: true gives both flags false, and
     * false gives both flags true.
     */
    private final boolean pausedAtStart;
    /**
     * Passed as slideStart to the review button's two layers only. It is made here, before any
     * layout, so the refresh listener can start it at any time.
     */
    private final Stopwatch pageFader;

    /**
     * Kept as fields so setPauseVisible can play them forward or back after the build. They stay
     * null until onFrame builds the layout.
     */
    private PlaybackTimer pauseToggle;
    private PlaybackTimer plusFxToggle;
    private PlaybackTimer minusFxToggle;

    /**
     * Shows or hides the zoom track, knob and label together. It is null until the build, which
     * setZoomVisible checks.
     */
    private PlaybackTimer zoomToggle;
    /**
     * Its elapsed millis drive the knob's slide along the track. Touches set it to zf * 1000, and
     * setZoomVisible resets it to 0.
     */
    ManualStopwatch zoomAnimator;
    /**
     * The hit target made by bindTouchArea. It is held so the next bind can remove it first,
     * leaving at most one such target.
     */
    private HitTarget touchArea;

    @Override
    public final boolean onBackPressed()
    {
        // Back pauses the whole scene manager rather than changing screens, then returns true.
        SceneManager.INSTANCE.pause();
        return true;
    }

    @Override
    public final void reset()
    {
        // Replaces this screen with the effect list, opened at the page LicenseController stored
        // as its rotation.
        openPagedScreen();
    }

    public MainScreen(boolean pausedAtStart)
    {
        this.pausedAtStart = pausedAtStart;
        // With no pending URI the fader starts paused. The review button waits on this fader
        // before sliding in.
        final boolean startPaused = !LicenseController.instance.hasPendingUri();
        pageFader = new OffsetStopwatch(getClock(), startPaused);
        // Each refresh starts the fader again, so a fader that began paused can let the review
        // button slide in later.
        LicenseController.instance.setRefreshListener(new RefreshListener()
        {
            @Override
            public void onRefresh()
            {
                pageFader.start();
            }
        });
    }

    @Override
    protected void onFrame(SensorFrame frame)
    {
        // The base frame work runs on every frame. The block below runs only while built is false,
        // and built is set at its end.
        super.onFrame(frame);
        if (!built)
        {
            FontPool.Instance.getLargeFont();
            // Read once at build time. The +fx and -fx timers start with both flags !running, and
            // setPauseVisible later makes the same choice with forward or reverse.
            final boolean running = SceneManager.INSTANCE.isCustomChainShown();
            final Material white = Material.createSolid(0xFFFFFF);
            final Material arrowColour = Material.createSolid(0xD6D6D6);
            white.setAlpha(1.0f);
            // Every control is placed on this output quad through withAlignment, using an x
            // offset, a y offset, a width, a height and two alignment codes.
            final QuadMesh parentQuad = SceneManager.INSTANCE.getOutputSize();

            // One half-transparent additive black material is shared by both side tab strips.
            Material black = Material.createSolid(0);
            black.enableAdditive();
            black.setAlpha(0.5f);
            // Two full-height strips 0.19 wide, one at alignment 2 with slide code 2 and one at
            // alignment 1 with slide code 3.
            QuadMesh quadFxTab = parentQuad.withAlignment(0, 0, 0.19f, 1, 2, 1);
            QuickSlideTransform tabTransformFxTab = new QuickSlideTransform(0, 2);
            frameListeners.add(new StaticLayerEffect(new VertexBuffers(quadFxTab), 50, EffectManager.INSTANCE.getChainEffect(), black, tabTransformFxTab));
            QuadMesh quadPrjTab = parentQuad.withAlignment(0, 0, 0.19f, 1, 1, 1);
            QuickSlideTransform tabTransformPrjTab = new QuickSlideTransform(0, 3);
            frameListeners.add(new StaticLayerEffect(new VertexBuffers(quadPrjTab), 50, EffectManager.INSTANCE.getChainEffect(), black, tabTransformPrjTab));

            // next effect
            {
                // Middle row (index 2). A tap calls onNextEffect directly on the touch thread,
                // whereas requestNextEffect posts the same call to the GL thread.
                QuadMesh quadNext = parentQuad.withAlignment(0.02f, ROW_Y_FRACTIONS[2], 0.15f, 0.15f, 2, 1);
                addHitTarget(quadNext, new HitHandler() {
                    @Override
                    public void onHit(TouchNormalizer touch)
                    {
                        MainScreen.this.onNextEffect();
                    }
                });
                // The background and the arrow share one transform, so both slide in together
                // after ROW_DELAYS[2] (200).
                QuickSlideTransform transform = new QuickSlideTransform(ROW_DELAYS[2], 2);
                final VertexBuffers background = new VertexBuffers(quadNext, R.raw.mi_background_gb);
                final VertexBuffers fgText = new VertexBuffers(quadNext, R.raw.mi_arrowright);
                frameListeners.add(new StaticLayerEffect(background, 4001, EffectManager.INSTANCE.getWarpEffect(), EffectManager.INSTANCE.getAdditiveMaterial(), transform));
                frameListeners.add(new StaticLayerEffect(fgText, 4002, EffectManager.INSTANCE.getColourEffect(), arrowColour, transform));
            }
            // previous effect
            {
                // Same offsets as the next-effect button but alignment 1 instead of 2.
                QuadMesh quadPrevious = parentQuad.withAlignment(0.02f, ROW_Y_FRACTIONS[2], 0.15f, 0.15f, 1, 1);
                addHitTarget(quadPrevious, new HitHandler() {
                    @Override
                    public void onHit(TouchNormalizer touch)
                    {
                        MainScreen.this.onPreviousEffect();
                    }
                });
                // As with the side tabs, alignment 2 goes with slide code 2 and alignment 1 with
                // slide code 3, so each button enters from its own side.
                QuickSlideTransform transform = new QuickSlideTransform(ROW_DELAYS[2], 3);
                final VertexBuffers background = new VertexBuffers(quadPrevious, R.raw.mi_background_gb);
                // The flipped quad mirrors the arrow so it points the other way from the next-effect one.
                final VertexBuffers fgText = new VertexBuffers(quadPrevious.flipped(), R.raw.mi_arrowright);
                frameListeners.add(new StaticLayerEffect(background, 4001, EffectManager.INSTANCE.getWarpEffect(), EffectManager.INSTANCE.getAdditiveMaterial(), transform));
                frameListeners.add(new StaticLayerEffect(fgText, 4002, EffectManager.INSTANCE.getColourEffect(), arrowColour, transform));
            }
            // snapshot
            {
                // Row 3 at alignment 2. The camera button uses the same row at alignment 1.
                QuadMesh quadSn = parentQuad.withAlignment(0.02f, ROW_Y_FRACTIONS[3], 0.15f, 0.15f, 2, 1);
                addHitTarget(quadSn, new HitHandler() {
                    @Override
                    public void onHit(TouchNormalizer touch)
                    {
                        ChainedScene scene = SceneManager.INSTANCE.getScene();
                        // Takes a photo only when a MainScene is current.
                        if (scene instanceof MainScene)
                            MainScene.takePhoto();
                    }
                });
                QuickSlideTransform transform = new QuickSlideTransform(ROW_DELAYS[3], 2);
                // Only the shutter image is drawn here, in white, with no background layer.
                final VertexBuffers fgText = new VertexBuffers(quadSn, R.raw.shutter);
                frameListeners.add(new StaticLayerEffect(fgText, 4001, EffectManager.INSTANCE.getWarpEffect(), white, transform));
            }
            // review
            {
                // Row 4 at alignment 2. The focus button, when built, takes the same row at
                // alignment 1.
                QuadMesh quadRv = parentQuad.withAlignment(0.02f, ROW_Y_FRACTIONS[4], 0.15f, 0.15f, 2, 1);
                addHitTarget(quadRv, new HitHandler() {
                    @Override
                    public void onHit(TouchNormalizer touch)
                    {
                        LicenseController.instance.openImageViewer();
                    }
                });
                // The delay is ROW_DELAYS[4] (500) only when a URI is pending, which is also when
                // pageFader starts running. Otherwise the delay is 0 and pageFader starts paused
                // until a refresh starts it.
                QuickSlideTransform slideIn = new QuickSlideTransform(LicenseController.instance.hasPendingUri() ? ROW_DELAYS[4] : 0, 2);
                addButton(quadRv, slideIn, FontPool.Instance.getSmallFont(), "review", pageFader);
            }
            // open fx screen
            {
                // Top row at alignment 2. A tap opens the effect list through openPagedScreen, the
                // same path reset takes.
                QuadMesh openFxButton = parentQuad.withAlignment(0.02f, ROW_Y_FRACTIONS[0], 0.15f, 0.15f, 2, 1);
                addHitTarget(openFxButton, new HitHandler() {
                    @Override
                    public void onHit(TouchNormalizer touch)
                    {
                        openPagedScreen();
                    }
                });
                QuickSlideTransform slideIn = new QuickSlideTransform(ROW_DELAYS[0], 2);
                addButton(openFxButton, slideIn, FontPool.Instance.getMediumFont(), "fx", null);
            }
            // open options menu
            {
                // The options button is placed at x 0.19, beside the fx button, and slides with
                // code 0.
                QuadMesh optionsQuad = parentQuad.withAlignment(0.19f, ROW_Y_FRACTIONS[0], 0.15f, 0.15f, 2, 1);
                addHitTarget(optionsQuad, new HitHandler() {
                    @Override
                    public void onHit(TouchNormalizer normalizer)
                    {
                        LicenseController.instance.openOptionsMenu2();
                    }
                });
                QuickSlideTransform appearanceSlider = new QuickSlideTransform(ROW_DELAYS[0], 0);
                final VertexBuffers background = new VertexBuffers(optionsQuad, R.raw.mi_background_gb);
                final VertexBuffers fgText = new VertexBuffers(optionsQuad, R.raw.mi_menu);
                frameListeners.add(new StaticLayerEffect(background, 4001, EffectManager.INSTANCE.getWarpEffect(), EffectManager.INSTANCE.getAdditiveMaterial(), appearanceSlider));
                frameListeners.add(new StaticLayerEffect(fgText, 4002, EffectManager.INSTANCE.getColourOverlayEffect(), Material.createSolid(0xD6D6D6), appearanceSlider));
            }
            // "+fx" toggle
            {
                // Row 1 at alignment 1. The -fx button takes the same row at alignment 2.
                QuadMesh quad = parentQuad.withAlignment(0.02f, ROW_Y_FRACTIONS[1], 0.15f, 0.15f, 1, 1);
                addHitTarget(quad, new HitHandler() {
                    @Override
                    public void onHit(TouchNormalizer touch)
                    {
                        // Opens the effect picker only while the custom chain takes another effect.
                        if (SceneManager.INSTANCE.canAddToCustomChain())
                        {
                            // Opens a picker at page 0 over the visible effects, with showIndex
                            // true so each name gets a leading "+". Because a callback is given, a
                            // tapped tree is added to the custom chain instead of being used as a
                            // name filter.
                            SceneManager.INSTANCE.setEffect(new PagedListScreen(0, EffectManager.INSTANCE.getVisibleEffects(), new ItemCallback() {
                                @Override
                                public void onItem(ShaderDrawable item)
                                {
                                    if (item instanceof DrawableTree)
                                        SceneManager.INSTANCE.addToCustomChain((DrawableTree) item);
                                }
                            }, true));
                        }
                    }
                });
                QuickSlideTransform slideIn = new QuickSlideTransform(0, 3);
                // Both flags are !running, so the toggle starts in one state when the custom chain
                // is shown and in the other when it is not.
                plusFxToggle = new PlaybackTimer(slideIn, !running, !running);
                addButton(quad, plusFxToggle, FontPool.Instance.getMediumFont(), "+fx", null);
            }
            // "-fx" toggle
            {
                QuadMesh quad = parentQuad.withAlignment(0.02f, ROW_Y_FRACTIONS[1], 0.15f, 0.15f, 2, 1);
                addHitTarget(quad, new HitHandler() {
                    @Override
                    public void onHit(TouchNormalizer touch)
                    {
                        // The quad returned by the undo becomes the new touch area. bindTouchArea
                        // ignores null.
                        MainScreen.this.bindTouchArea(SceneManager.INSTANCE.undoCustomChainEffect());
                    }
                });
                QuickSlideTransform slideIn = new QuickSlideTransform(0, 2);
                minusFxToggle = new PlaybackTimer(slideIn, !running, !running);
                addButton(quad, minusFxToggle, FontPool.Instance.getMediumFont(), "-fx", null);
            }
            // focus
            if (!LicenseController.instance.isForceUpdate())
            {
                // Skipped entirely when isForceUpdate() is true, leaving no hit target or layers
                // at row 4, alignment 1.
                QuadMesh quad = parentQuad.withAlignment(0.02f, ROW_Y_FRACTIONS[4], 0.15f, 0.15f, 1, 1);
                addHitTarget(quad, new HitHandler() {
                    @Override
                    public void onHit(TouchNormalizer touch)
                    {
                        LicenseController.instance.resetRenderer();
                    }
                });
                QuickSlideTransform slideIn = new QuickSlideTransform(ROW_DELAYS[4], 3);
                addButton(quad, slideIn, FontPool.Instance.getSmallFont(), "focus", null);
            }
            // pause/play
            {
                // The outer square takes touches and holds the background. The inner square is
                // inset by 0.025 on each side and carries the icon: 0.045 = 0.02 + 0.025 and 0.1 =
                // 0.15 - 2 * 0.025.
                QuadMesh quadSquare = parentQuad.withAlignment(0.02f, ROW_Y_FRACTIONS[0], 0.15f, 0.15f, 1, 1);
                QuadMesh inner = parentQuad.withAlignment(0.045f, ROW_Y_FRACTIONS[0] + 0.025f, 0.1f, 0.1f, 1, 1);
                addHitTarget(quadSquare, new HitHandler() {
                    @Override
                    public void onHit(TouchNormalizer touch)
                    {
                        // Flips the prefs' run state. PlayPauseIcon is given the same prefs object
                        // below.
                        if (LicenseController.instance.getPrefs().isRunning())
                            LicenseController.instance.getPrefs().pause();
                        else
                            LicenseController.instance.getPrefs().start();
                    }
                });
                QuickSlideTransform slideIn = new QuickSlideTransform(0, 0);

                // The same as new PlaybackTimer(slideIn, !pausedAtStart, !pausedAtStart).
                if (pausedAtStart)
                    pauseToggle = new PlaybackTimer(slideIn, false, false);
                else
                    pauseToggle = new PlaybackTimer(slideIn, true, true);

                final VertexBuffers icon = new VertexBuffers(inner, R.raw.og_pause);
                final VertexBuffers background = new VertexBuffers(quadSquare, R.raw.mi_background_gb);
                frameListeners.add(new StaticLayerEffect(background, 4001, EffectManager.INSTANCE.getWarpEffect(), EffectManager.INSTANCE.getAdditiveMaterial(), pauseToggle));
                // The background and the icon share pauseToggle, so setPauseVisible moves them as
                // one.
                frameListeners.add(new PlayPauseIcon(LicenseController.instance.getPrefs(), icon, EffectManager.INSTANCE.getColourOverlayEffect(), Material.createSolid(0xD6D6D6), pauseToggle));
            }
            // Read once at build time. canUndo sets the zoom track's y, and hasBatch decides
            // whether the camera button exists at all. policy itself is captured by the camera
            // handler and is asked again on each tap.
            final PurchasePolicy policy = LicenseController.instance.getShop();
            final boolean canUndo = policy.isRetryable();
            final boolean hasBatch = LicenseController.instance.hasBatch();

            // camera
            {
                // The quad and the transform are made either way, but the hit target and layers
                // are added only when hasBatch is true.
                QuadMesh quadCapture = parentQuad.withAlignment(0.02f, ROW_Y_FRACTIONS[3], 0.15f, 0.15f, 1, 1);
                QuickSlideTransform slideOut = new QuickSlideTransform(ROW_DELAYS[3], 3);
                if (hasBatch)
                {
                    addHitTarget(quadCapture, new HitHandler() {
                        @Override
                        public void onHit(TouchNormalizer touch)
                        {
                            // A tap bumps the refresh count only while the policy allows it, and
                            // does nothing otherwise.
                            if (policy.isAllowed())
                                LicenseController.instance.bumpRefreshCount();
                        }
                    });
                    addButton(quadCapture, slideOut, FontPool.Instance.getSmallFont(), "camera", null);
                }
            }

            // zoom slider:
            {
                // Without a MainScene the whole output stands in for the effect's quad.
                ChainedScene scene = SceneManager.INSTANCE.getScene();
                QuadMesh sceneOutput = scene instanceof MainScene ? ((MainScene) scene).getOutputSize() : parentQuad;
                // A fresh stopwatch on each build. It moves only through setElapsedMillis, from
                // the slider touches and from setZoomVisible.
                zoomAnimator = new ManualStopwatch();
                // The track's y is 0.02 when canUndo is true, and otherwise 0.02 + 1.0 - the scene
                // output height. For example, a scene output 0.75 high gives 0.02 + 0.25 = 0.27.
                float origin = 0.02f + ((canUndo) ? (0) : (1.0f - sceneOutput.getHeight()));
                // The track spans the width between the two 0.19 side tabs: x 0.19, width parent
                // width - 0.38, height 0.075.
                QuadMesh target = parentQuad.withAlignment(0.19f, origin, parentQuad.getWidth() - 0.38f, 0.075f, 1, 2);
                // The touch area is taller than the drawn track: it starts 0.02 higher and is
                // 0.095 high, which is 0.02 more than the track's 0.075.
                addHitTarget(parentQuad.withAlignment(0.19f, origin - 0.02f, parentQuad.getWidth() - 0.38f, 0.095f, 1, 2), new HitListener() {
                    // maps the touch x from the 0.1..0.9 track range to 0..1
                    @Override
                    public void onMiss(TouchNormalizer normalizer)
                    {
                        // onMiss and onHit compute the same value. For example, x 0.5 gives (0.5 -
                        // 0.1) / 0.8 = 0.5. The value is not clamped, so x below 0.1 gives a
                        // negative zf and x above 0.9 gives one above 1.
                        float zf = (float) normalizer.normalize().x;
                        zf -= 0.1f;
                        zf /= (1 - 0.1f * 2);
                        LicenseController.instance.notifyProgress(zf);
                        // The knob follows zf * 1000 millis. The cast truncates, so a zf of 0.4999
                        // gives 499.
                        zoomAnimator.setElapsedMillis((long) (zf * 1000));
                    }

                    @Override
                    public void onHit(TouchNormalizer normalizer)
                    {
                        float zf = (float) normalizer.normalize().x;
                        zf -= 0.1f;
                        zf /= (1 - 0.1f * 2);
                        LicenseController.instance.notifyProgress(zf);
                        zoomAnimator.setElapsedMillis((long) (zf * 1000));
                    }
                });
                // The track, knob and label all hang on zoomToggle. Its flags start as
                // !previewReady, and setZoomVisible later plays it forward or back.
                QuickSlideTransform animation = new QuickSlideTransform(0, 1);
                final boolean previewReady = LicenseController.instance.isPreviewReady();
                zoomToggle = new PlaybackTimer(animation, !previewReady, !previewReady);
                frameListeners.add(new StaticLayerEffect(new VertexBuffers(new BoxMesh(target), R.raw.zoomback), 4000, EffectManager.INSTANCE.getWarpEffect(), EffectManager.INSTANCE.getAdditiveMaterial(), zoomToggle, null));
                // The knob is 0.2 wide and as high as the track, placed at offset 0, 0 inside the
                // track.
                QuadMesh knob = target.withAlignment(0, 0, 0.2f, 0.075f, 1, 1);

                // The slide distance is the track width minus the knob width; a 1.2-wide track
                // gives 1.0. zoomAnimator's elapsed time drives the move.
                DirectionalSlideTransform move = new DirectionalSlideTransform(target.getWidth() - 0.2f, zoomAnimator);
                // Chaining zoomToggle with the move makes the knob and its label appear with the
                // track and also follow the animator.
                TransformChain group = new TransformChain(zoomToggle, move);
                frameListeners.add(new StaticLayerEffect(new VertexBuffers(new BoxMesh(knob), R.raw.mi_background_gb), 4001, EffectManager.INSTANCE.getWarpEffect(), EffectManager.INSTANCE.getAdditiveMaterial(), group, null));
                MeshBuffers label = FontPool.Instance.getSmallFont().layoutTextIn("zoom", knob);
                frameListeners.add(new StaticLayerEffect(label, 4002, EffectManager.INSTANCE.getMaskEffect(), Material.createTwoColour(0xD6D6D6, 0x060606), group, null));

                // The effect's output is bound as the tap area only when a MainScene is current.
                // Otherwise touchArea keeps whatever it held before.
                if (SceneManager.INSTANCE.getScene() instanceof MainScene)
                {
                    bindTouchArea(sceneOutput);
                }
            }
            built = true;
        }
    }

    /**
     * Draws a standard button from a shared background and a text label laid out inside the quad.
     * Both layers take the same transform and slideStart, so they move as one. slideStart is null
     * for every caller except the review button, which passes pageFader.
     */
    private void addButton(QuadMesh quad, TimedUpdate transform, FontRenderer font, String text, Stopwatch slideStart)
    {
        final VertexBuffers background = new VertexBuffers(quad, R.raw.mi_background_gb);
        frameListeners.add(new StaticLayerEffect(background, 4001, EffectManager.INSTANCE.getWarpEffect(), EffectManager.INSTANCE.getAdditiveMaterial(), transform, slideStart));
        final MeshBuffers label = font.layoutTextIn(text, quad);
        frameListeners.add(new StaticLayerEffect(label, 4002, EffectManager.INSTANCE.getMaskEffect(), Material.createTwoColour(0xD6D6D6, 0x060606), transform, slideStart));
    }

    /**
     * Does nothing until onFrame has built the timers. Checking pauseToggle alone also covers the
     * fx toggles, because all three are set in the same build.
     */
    public final void setPauseVisible(final boolean visible)
    {
        if (pauseToggle != null)
        {
            if (visible)
            {
                pauseToggle.forward();
            }
            else
            {
                pauseToggle.reverse();
            }
            // The fx toggles follow whether the custom chain is shown, not the visible argument.
            if (SceneManager.INSTANCE.isCustomChainShown())
            {
                plusFxToggle.forward();
                minusFxToggle.forward();
            }
            else
            {
                plusFxToggle.reverse();
                minusFxToggle.reverse();
            }
        }
    }

    public final void setZoomVisible(final boolean visible)
    {
        if (zoomToggle != null)
        {
            if (visible)
            {
                // Showing the slider always puts the knob back at the start, while hiding it keeps
                // its position.
                zoomAnimator.setElapsedMillis(0);
                zoomToggle.forward();
            }
            else
            {
                zoomToggle.reverse();
            }
        }
    }

    /**
     * Static so that reset and the fx button share it. PagedListScreen clamps the stored page to
     * its own range, and the null callback makes a tile tap filter by name.
     */
    static void openPagedScreen()
    {
        SceneManager.INSTANCE.setEffect(new PagedListScreen(LicenseController.instance.getRotation(), EffectManager.INSTANCE.getEffects().toArray(new DrawableTree[1]), null, false));
    }

    /**
     * Replaces rather than adds: the old target is removed before the new one is added, so only
     * one area sends touch points.
     */
    public void bindTouchArea(QuadMesh quad)
    {
        if (quad != null)
        {
            if (touchArea != null)
                removeHitTarget(touchArea);
            touchArea = addHitTarget(quad, new HitHandler() {
                @Override
                public void onHit(TouchNormalizer touch)
                {
                    // Each hit sends the normalized touch point to LicenseController.
                    LicenseController.instance.setTouchPoint(touch.normalize());
                }
            });
        }
    }

    /**
     * Requires the current scene to be a MainScene or null. Any other scene type makes the cast
     * throw ClassCastException, and a null scene is skipped.
     */
    protected final void onNextEffect()
    {
        MainScene scene = (MainScene) SceneManager.INSTANCE.getScene();
        if (scene != null)
        {
            // Pause controls are shown only when the next effect is ready.
            setPauseVisible(scene.nextEffect());
        }
    }

    /**
     * Same precondition as onNextEffect, calling previousEffect instead.
     */
    protected final void onPreviousEffect()
    {
        MainScene scene = (MainScene) SceneManager.INSTANCE.getScene();
        if (scene != null)
        {
            // Pause controls are shown only when the previous effect is ready.
            setPauseVisible(scene.previousEffect());
        }
    }

    /**
     * Runs onNextEffect later on the GL thread instead of on the caller's thread.
     */
    public final void requestNextEffect()
    {
        LicenseController.instance.postToGlThread(new Runnable() {
            @Override
            public void run()
            {
                onNextEffect();
            }
        });
    }

    /**
     * Posts onPreviousEffect to the GL thread in the same way as requestNextEffect.
     */
    public final void requestPreviousEffect()
    {
        LicenseController.instance.postToGlThread(new Runnable() {
            @Override
            public void run()
            {
                onPreviousEffect();
            }
        });
    }
}
