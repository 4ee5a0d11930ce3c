/*
 * Lazily builds and caches one FontRenderer per text size, tied to the output quad SceneManager
 * currently holds. Each lookup compares that quad by reference with the one the cache was built
 * for. On a change, every cached renderer is released and cleared before the requested one is
 * built, so no renderer outlives the surface it was made for. Lookups are synchronized on the
 * single enum instance, so a reset and a build never interleave.
 */
package com.ixbetor.livefx;

import com.app.core.text.FontRenderer;
import com.ixbetor.graphics.QuadMesh;

/**
 * The three text sizes the screens draw with, each a FontRenderer over the output quad. A renderer
 * is built on the GL thread when first asked for. A new output quad (SceneManager.setScreenSize,
 * after every new GL surface) drops them all, so they are built again in the new context.
 */
public enum FontPool {
    Instance;

    // Text heights in output units (the output quad is 1 high).
    private static final float[] TEXT_HEIGHTS = {0.04f, 0.06f, 0.08f};

    /**
     * Indexed like TEXT_HEIGHTS: 0 small, 1 medium, 2 large; a null slot is built on its next
     * request.
     */
    private final FontRenderer[] renderers = new FontRenderer[3];
    /**
     * The quad the cached renderers were made against, compared by reference rather than by size.
     */
    private QuadMesh builtFor;

    public FontRenderer getSmallFont() {
        return get(0);
    }

    public FontRenderer getMediumFont() {
        return get(1);
    }

    public FontRenderer getLargeFont() {
        return get(2);
    }

    private synchronized FontRenderer get(int index) {
        final QuadMesh output = SceneManager.INSTANCE.getOutputSize();
        if (output != builtFor) {
            for (int i = 0; i < renderers.length; i++) {
                // The old surface's textures are gone with it.
                if (renderers[i] != null)
                    renderers[i].onDone();
                renderers[i] = null;
            }
            builtFor = output;
        }
        if (renderers[index] == null) {
            // Pixels per output unit, the same both ways.
            final float pixels = SceneManager.INSTANCE.getScreenHeight();
            // With a 1920-pixel-high screen, the small size is 0.04 output units × 1920 pixels per
            // unit, about 77 pixels of text.
            renderers[index] = new FontRenderer(output, pixels, pixels, TEXT_HEIGHTS[index]);
        }
        return renderers[index];
    }
}
