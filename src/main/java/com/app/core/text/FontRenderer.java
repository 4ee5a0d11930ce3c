/*
 * Renders text as textured quads. The constructor sizes a Paint so one line matches lineHeight,
 * then draws every CharTable character into the smallest GlyphAtlas that fits. layoutText and
 * layoutTextIn measure a string from the glyph widths and place each character with layoutChar,
 * starting from the previous character's right edge. All the glyph quads are then merged into one
 * buffer that uses the atlas texture.
 */
package com.app.core.text;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.a.a.config.Action;
import com.ixbetor.graphics.MergedMesh;
import com.ixbetor.graphics.MeshBuffers;
import com.ixbetor.graphics.QuadMesh;
import com.ixbetor.graphics.VertexBuffers;

import java.util.ArrayList;

public final class FontRenderer implements Action {
    private final GlyphAtlas atlas;
    private final float lineHeight;
    private final float pixelWidth;
    private final float pixelHeight;
    /**
     * Maps a CharTable index to that character's glyph index in the current atlas.
     */
    private final int[] glyphIndices = new int[256];
    private final QuadMesh screen;

    /**
     * pixelWidth and pixelHeight are pixels per output unit across and up; lineHeight is the text
     * height in output units.
     */
    public FontRenderer(QuadMesh screenQuad, float pixelWidth, float pixelHeight, float lineHeight) {
        this.pixelHeight = pixelHeight;
        this.pixelWidth = pixelWidth;
        this.lineHeight = lineHeight;
        screen = screenQuad;

        // Text size 100 is applied first only to measure the font's ascent-to-descent height,
        // which is then used to scale to the final size.
        Paint paint = new Paint();
        paint.setARGB(1, 1, 0, 0);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(2.f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(100.f);

        final float textHeight = paint.descent() - paint.ascent();
        float desiredTextSize = pixelHeight * lineHeight * 100.0f;
        // The final size is pixelHeight * lineHeight * 100 divided by the ascent-to-descent height at
        // size 100. For example, 0.5, 4 and a 117 px height give about 1.71.
        paint.setTextSize(desiredTextSize / textHeight);

        // try growing atlas sizes until all glyphs fit
        GlyphAtlas a = buildAtlas(paint, 256, 256);
        if (a == null) {
            a = buildAtlas(paint, 512, 256);
        }
        if (a == null) {
            a = buildAtlas(paint, 512, 512);
        }
        if (a == null) {
            a = buildAtlas(paint, 1024, 512);
        }
        if (a == null) {
            a = buildAtlas(paint, 1024, 1024);
        }
        if (a == null) {
            a = buildAtlas(paint, 2048, 1024);
        }
        if (a == null) {
            a = buildAtlas(paint, 2048, 2048);
        }

        this.atlas = a;
    }

    /**
     * Returns a filled and uploaded atlas, or null if drawGlyph runs out of texture space. In that
     * case the partly filled texture is deleted.
     */
    private GlyphAtlas buildAtlas(Paint paint, int width, int height) {
        GlyphAtlas atlas = new GlyphAtlas(width, height);
        atlas.allocate();

        try {
            atlas.beginDraw();

            // beginDraw resets glyph numbering to 0, so each attempt overwrites glyphIndices in
            // the same order, and a failed attempt leaves no stale entries once a later attempt
            // succeeds.
            for (byte chr = 0, len = CharTable.INSTANCE.size(); chr < len; chr += 1) {
                glyphIndices[chr] = atlas.drawGlyph(null /*bkgd*/,
                        String.format("%c", CharTable.INSTANCE.charAt(chr)), paint /* paintText */, 0 /* px */,
                        0 /* py */);
            }

            atlas.upload();
        } catch (IllegalArgumentException ignore) {
            atlas.delete();
            atlas = null;
        }
        return atlas;
    }

    private int glyphIndex(char chr) {
        return glyphIndices[CharTable.INSTANCE.indexOf(chr)];
    }

    @Override
    public final void onDone() {
        atlas.forget();
    }

    /**
     * alignmentX 2 right-aligns the text against the screen's right edge, with dx as a margin, and
     * 3 centres it with dx as an offset to the left. After that the first glyph is placed with
     * alignment 0. Any other alignment value is passed unchanged to the first glyph only.
     */
    public final MeshBuffers layoutText(String text, float dx, float dy, int alignmentX,
            int alignmentY) {
        if (alignmentX == 2 || alignmentX == 3) {
            float totalWidth = 0.f;
            for (int i = 0; i < text.length(); ++i) {
                totalWidth += advanceOf(text.charAt(i));
            }
            // Converts atlas pixels to output units by using the space glyph's height as the line
            // height. For example, 200 px of advances, a space glyph 50 px high and lineHeight 0.1
            // give 0.4.
            final float scaledWidth = lineHeight * totalWidth
                    / atlas.getGlyph(glyphIndex(' ')).height;
            if (alignmentX == 2) {
                dx = screen.getRight() - scaledWidth - dx;
            } else {
                dx = screen.getCenterX() - (scaledWidth / 2.f) - dx;
            }

            alignmentX = 0;
        }

        final ArrayList meshes = new ArrayList();
        for (int i = 0, n = text.length(); i < n; ++i) {
            QuadMesh glyph = layoutChar(text.charAt(i), dx, dy, alignmentX, alignmentY);
            dx = glyph.getX() + glyph.getWidth();
            dy = glyph.getY();
            meshes.add(glyph);

            // Only the first glyph uses the alignment. Every later glyph continues at the previous
            // glyph's right edge on the same y.
            alignmentX = 0;
            alignmentY = 0;
        }
        return new VertexBuffers(new MergedMesh(meshes), -atlas.getTextureId());
    }

    /**
     * Centres the text on the quad in both directions, using the same pixel-to-unit scaling as
     * layoutText and the line height for the vertical offset.
     */
    public final MeshBuffers layoutTextIn(String text, QuadMesh quad) {
        float totalWidth = 0.0f;
        for (int i = 0; i < text.length(); ++i) {
            totalWidth += advanceOf(text.charAt(i));
        }
        final float scaledTotalWidth = lineHeight * totalWidth
                / atlas.getGlyph(glyphIndex(' ')).height;
        final float textTopLeftX = quad.getCenterX() - scaledTotalWidth / 2.0f;
        final float textTopLeftY = quad.getCenterY() - lineHeight / 2.0f;

        float dx = textTopLeftX;
        float dy = textTopLeftY;

        final ArrayList meshes = new ArrayList();
        for (int i = 0; i < text.length(); ++i) {
            final QuadMesh cm = layoutChar(text.charAt(i), dx, dy, 0 /* alignX */,
                    0 /* alignY */);
            dx = cm.getX() + cm.getWidth();
            dy = cm.getY();
            meshes.add(cm);
        }
        return new VertexBuffers(new MergedMesh(meshes), -atlas.getTextureId());
    }

    /**
     * Returns the glyph's packed width in atlas pixels. Callers must scale it to output units
     * themselves.
     */
    private float advanceOf(char chr) {
        return atlas.getGlyph(glyphIndex(chr)).width;
    }

    /**
     * The height is the glyph quad's pixel height divided by pixelHeight, and the width keeps the
     * glyph's aspect ratio. For example, a 40x60 px glyph with pixelHeight 600 gives about 0.067 by
     * 0.1.
     */
    private QuadMesh layoutChar(char chr, float dx, float dy, int alignX, int alignY) {
        final GlyphAtlas.Glyph g = atlas.getGlyph(glyphIndex(chr));
        final float scaledHeight = atlas.getGlyph(glyphIndex(chr)).quad.getHeight() / pixelHeight;
        final float scaledWidth = g.width * scaledHeight / g.height;
        final QuadMesh q = screen.withPixelAlignment(dx, dy, scaledWidth, scaledHeight, alignX,
                alignY, pixelWidth, pixelHeight);
        q.copyUvFrom(g, -atlas.getTextureId());
        return q;
    }
}
