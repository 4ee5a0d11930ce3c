/*
 * Shows a list of DrawableTrees six per page, as a grid of two columns by three rows, with next
 * and previous arrows and a page counter. The constructor clamps the page index and builds the
 * page at once. Changing page creates a new PagedListScreen and passes it to
 * SceneManager.setEffect, carrying the same items, callback and flag. A tile tap stores the page
 * index in LicenseController, then either calls the callback or, when there is none, filters by
 * the item's name. Back clears that name filter.
 */
package com.a.a.host;

import com.a.a.config.LicenseController;
import com.a.a.effects.QuickSlideTransform;
import com.a.a.effects.StaticLayerEffect;
import com.app.core.text.FontRenderer;
import com.a.a.scene.HatchAnimation;
import com.ixbetor.graphics.DrawableTree;
import com.ixbetor.graphics.ShaderDrawable;
import com.ixbetor.graphics.MeshBuffers;
import com.ixbetor.graphics.Material;
import com.ixbetor.graphics.QuadMesh;
import com.ixbetor.graphics.VertexBuffers;
import com.ixbetor.livefx.FontPool;
import com.ixbetor.livefx.CameraConfig;
import com.ixbetor.livefx.EffectManager;
import com.ixbetor.livefx.HitHandler;
import com.ixbetor.livefx.OrthoScene;
import com.ixbetor.livefx.SceneManager;
import com.ixbetor.livefx.SensorFrame;
import com.ixbetor.livefx.TouchNormalizer;
import com.eawapps.livefxfull.R;

public final class PagedListScreen extends OrthoScene implements BackHandler
{
    /**
     * The same array is passed on to every page reached through the arrows.
     */
    private final DrawableTree[] items;
    private final ItemCallback onSelect;
    /**
     * Zero-based and, after the constructor, within 0..pageCount - 1. An empty list ends at 0.
     */
    private final int pageIndex;

    private boolean built = false;
    private final boolean showIndex;

    public PagedListScreen(int pageIndex, DrawableTree[] items, ItemCallback onSelect, boolean showIndex)
    {
        // The page count is the ceiling of length / 6: 13 items give 2 + 1 = 3 pages, and 12 items
        // give 2.
        final int pageCount = items.length / 6 + ((items.length % 6 != 0) ? (1) : (0));
        // An index past the end is pulled back to the last page, so 5 with 3 pages becomes 2. With
        // no items pageCount is 0, which gives -1, and Math.max then lifts it to 0.
        if (pageIndex > (pageCount - 1))
            pageIndex = pageCount - 1;
        this.pageIndex = Math.max(pageIndex, 0);
        this.items = items;
        this.onSelect = onSelect;
        this.showIndex = showIndex;
        buildPage();
    }

    private void buildPage()
    {
        if (!built)
        {
            HatchAnimation.setDrawEnabled(false);
            built = true;

            final FontRenderer largeBuffer = FontPool.Instance.getLargeFont();
            final FontRenderer smallBuffer = FontPool.Instance.getSmallFont();

            final Material arrowColour = Material.createSolid(0xD6D6D6);
            final Material counterColours = Material.createTwoColour(0xF9F9F9, 0x02243C);
            final Material labelColours = Material.createTwoColour(0xF9F9F9, 0x005DB3);

            // The page arrows and counter follow the tiles. The lists shown are never empty, so the
            // modulo below never sees zero.
            final int pageCount = (int) Math.ceil((float) items.length / 6);

            // Tile width scales with the aspect ratio. sw is two tiles plus the gap, so the
            // columns span -sw/2 to sw/2. For example, aspect 1.5 gives w = 0.45 and sw ≈ 0.925.
            float w = 0.30f * CameraConfig.getAspectRatio();
            float sw = w * 2 + 0.024999991f;

            // Builds only this page's slice. With 13 items, page 1 covers indices 6..11 and page 2
            // covers only 12.
            for (int i = pageIndex * 6, end = Math.min(pageIndex * 6 + 6, items.length); i < end; i++)
            {
                // index is the slot on the page. Slots 0..5 map to rows 0..2 and columns 0..1; for
                // example, slot 3 is row 1, column 1.
                int index = i % 6;
                int row = index / 2;
                int column = index % 2;
                final DrawableTree item = items[i];

                QuadMesh parentQuad = SceneManager.INSTANCE.getOutputSize();
                // Rows start 0.025 down and step by 0.325, which leaves 0.025 between tiles 0.3
                // high.
                QuadMesh mesh = parentQuad.withAlignment(column * (w + 0.024999991f) - (sw / 2), 0.024999991f + 0.325f * row, w, 0.3f, 0, 1);
                addHitTarget(mesh, new HitHandler() {
                    @Override
                    public void onHit(TouchNormalizer normalizer)
                    {
                        // The page is stored first, so openPagedScreen later reopens the list at
                        // this page.
                        LicenseController.instance.setRotation(pageIndex);
                        if (onSelect != null)
                            onSelect.onItem(item);
                        else
                            SceneManager.INSTANCE.setFilterByName(item.getPrimaryName());
                    }
                });
                // When showIndex is true, each name gets a leading "+".
                final MeshBuffers label = smallBuffer.layoutTextIn(showIndex ? "+" + item.getPrimaryName() : item.getPrimaryName(), mesh);
                ShaderDrawable parent = item.getParent();
                // applyScreenFit is told whether the item is its own parent. The tile frames below
                // are drawn with the parent drawable, not with the item itself.
                HatchAnimation.applyScreenFit(mesh, parent == item);

                final VertexBuffers frames = new VertexBuffers(mesh, HatchAnimation.FRAMES);
                // Each slot slides in 100 later than the one before it, so slot 5 waits 500.
                QuickSlideTransform slideIn = new QuickSlideTransform(index * 100, 0);
                frameListeners.add(new StaticLayerEffect(frames, 50, parent, null, slideIn));
                frameListeners.add(new StaticLayerEffect(label, 4002, EffectManager.INSTANCE.getMaskEffect(), labelColours, slideIn));
            }

                {
                    QuadMesh quadNext = SceneManager.INSTANCE.getOutputSize().withAlignment(0.10f, 0, 0.2f, 0.2f, 2, 3);
                    addHitTarget(quadNext, new HitHandler() {
                        @Override
                        public void onHit(TouchNormalizer normalizer)
                        {
                            // Wraps from the last page to the first: with 3 pages, page 2 goes to
                            // 0.
                            SceneManager.INSTANCE.setEffect(new PagedListScreen((pageIndex + 1) % pageCount, items, onSelect, showIndex));
                        }
                    });
                    final VertexBuffers background = new VertexBuffers(quadNext, R.raw.mi_background_gb);
                    final VertexBuffers overlay = new VertexBuffers(quadNext, R.raw.mi_arrowright);
                    QuickSlideTransform quickSlideTransform = new QuickSlideTransform(0, 2);
                    frameListeners.add(new StaticLayerEffect(background, 50, EffectManager.INSTANCE.getWarpEffect(), EffectManager.INSTANCE.getAdditiveMaterial(), quickSlideTransform));
                    frameListeners.add(new StaticLayerEffect(overlay, 4002, EffectManager.INSTANCE.getColourEffect(), arrowColour, quickSlideTransform));
                }
                {
                    QuadMesh quadPrev = SceneManager.INSTANCE.getOutputSize().withAlignment(0.10f, 0, 0.2f, 0.2f, 1, 3);
                    addHitTarget(quadPrev, new HitHandler() {
                        @Override
                        public void onHit(TouchNormalizer normalizer)
                        {
                            // Adding pageCount before the modulo keeps the result non-negative:
                            // page 0 of 3 gives (0 + 3 - 1) % 3 = 2.
                            SceneManager.INSTANCE.setEffect(new PagedListScreen((pageIndex + pageCount - 1) % pageCount, items, onSelect, showIndex));
                        }
                    });
                    final VertexBuffers background = new VertexBuffers(quadPrev, R.raw.mi_background_gb);
                    final VertexBuffers overlay = new VertexBuffers(quadPrev.flipped(), R.raw.mi_arrowright);
                    QuickSlideTransform quickSlideTransform = new QuickSlideTransform(0, 3);
                    frameListeners.add(new StaticLayerEffect(background, 50, EffectManager.INSTANCE.getWarpEffect(), EffectManager.INSTANCE.getAdditiveMaterial(), quickSlideTransform));
                    frameListeners.add(new StaticLayerEffect(overlay, 4002, EffectManager.INSTANCE.getColourEffect(), arrowColour, quickSlideTransform));
                }
                {
                    QuickSlideTransform quickSlideTransform = new QuickSlideTransform(300, 2);
                    // Shown one-based, so pageIndex 0 of 3 reads "1/3".
                    String text = String.format("%d/%d", pageIndex + 1, pageCount);
                    frameListeners.add(new StaticLayerEffect(largeBuffer.layoutText(text, 0.05f, 0.05f, 2, 1), 50, EffectManager.INSTANCE.getMaskEffect(), counterColours, quickSlideTransform));
                }
        }
    }

    @Override
    protected void onFrame(SensorFrame frame)
    {
        super.onFrame(frame);
        // The constructor has normally built the page already, so this runs only while built is
        // still false.
        if (!built)
            buildPage();
        SceneManager.INSTANCE.getScene();
    }


    @Override
    public final boolean onBackPressed()
    {
        // Back clears any name filter that a tile tap set, then returns true.
        SceneManager.INSTANCE.setFilterByName(null);
        return true;
    }
}
