/*
 * Packs text glyphs into a texture in rows, left to right. Each glyph starts 4 px after the
 * previous one, and a glyph that would pass the right edge wraps to a new row below the tallest
 * glyph of the current row. drawGlyph returns each glyph's index together with its pixel size and
 * UV quad. It throws IllegalArgumentException when the rows pass the bottom of the texture.
 * beginDraw resets the list and the cursor so that a new build starts at index 0.
 */
package com.app.core.text;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ixbetor.graphics.QuadMesh;
import com.ixbetor.graphics.Texture;

import java.util.ArrayList;

public final class GlyphAtlas extends Texture {
    /**
     * Reciprocals of the texture size, used to turn pixel edges into 0 to 1 UV coordinates.
     */
    private float inverseWidth;
    private float inverseHeight;
    /**
     * The packing cursor: the x where the next glyph may start, plus the top and the height of the
     * current row.
     */
    private int cursorX;
    private int rowY;
    private int rowHeight;
    private ArrayList glyphs = new ArrayList();
    private Paint paint;

    public GlyphAtlas(int width, int height) {
        super(true, width, height);
        inverseWidth = (float) (1.0 / width);
        inverseHeight = (float) (1.0 / height);
        paint = new Paint();
        paint.setARGB(1, 0, 0, 1);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * With a fresh, empty Rect as bounds, every offset below is zero, so the cell is exactly the
     * text's measured size. For example, ascent -80.2, descent 20.1 and width 45.3 give a 46x102
     * cell with its baseline 81 px below the top.
     */
    public final int drawGlyph(Drawable bkgd, String text, Paint paintText, int px, int py) {
        advanceState(2, 2);

        final boolean drawText = text != null && paintText != null;
        if (paintText != null)
            paintText.setStyle(Paint.Style.STROKE);

        final Rect bounds = new Rect();
        int bh = 0;
        int descent = 0;
        int bw = 0;
        if (drawText) {
            bh = (int) Math.ceil(-paintText.ascent());
            descent = (int) Math.ceil(paintText.descent());

            bw = (int) Math.ceil(paintText.measureText(text));
        }

        // do the maths for the background position
        final int drawableHeight = bh + descent;
        // Caps the cell width at the texture width, so one wide glyph can't need more than a full
        // row.
        final int drawableWidth = Math.min(width, bw);

        final int bgY = bounds.top;
        final int bgHeight = Math.max(0, drawableHeight + bgY + bounds.bottom);

        final int bgX = bounds.left;
        final int bgWidth = Math.max(0, drawableWidth + bgX + bounds.right);

        final int cy = (bgHeight - (bgY + bounds.bottom) - drawableHeight) / 2;
        final int cx = (bgWidth - (bgX + bounds.right) - drawableWidth) / 2;

        // check for space
        int rx = this.cursorX + 4; // automatic margin
        int ry = this.rowY;
        int rh = this.rowHeight;
        int rw = bgWidth;

        if (rw > width) {
            rw = width;
        }

        // wrap to the next row
        if (rx + rw > width) {
            rx = 0;
            ry += rh;
            rh = 0;
        }

        rh = Math.max(rh, bgHeight);

        // This check runs before any drawing or cursor update, so a glyph that doesn't fit leaves
        // the atlas unchanged, and FontRenderer catches the exception to try a larger size.
        if (ry + rh > height) {
            throw new IllegalArgumentException("Out of texture space.");
        }
        final int bgRight = rx + rw;
        // The baseline sits bh pixels below the row top, so the ascent fits inside the cell.
        final int byLast = ry + bh;
        final int bgBottom = ry + bgHeight;

        if (drawText) {
            // black outline first, then the white fill on top
            paintText.setColor(Color.BLACK);
            paintText.setStyle(Paint.Style.FILL_AND_STROKE);
            getCanvas().drawText(text, bounds.left + rx + cx, bounds.top + byLast + cy, paintText);
            paintText.setStyle(Paint.Style.FILL);
            paintText.setColor(Color.WHITE);
            getCanvas().drawText(text, bounds.left + rx + cx, bounds.top + byLast + cy, paintText);

        }

        // Example: rx 100 and rw 46 in a 256-wide atlas give u from about 0.39 to 0.57. The array
        // order is left, right, top, bottom.
        final float gleft = rx * inverseWidth;
        final float gtop = ry * inverseHeight;
        final float gright = bgRight * inverseWidth;
        final float gbottom = bgBottom * inverseHeight;

        final float[] uvs = {gleft, gright, gtop, gbottom};
        QuadMesh quad = new QuadMesh(0.0f, 0.0f, rw, bgHeight);
        quad.updateVerticesAndIndex(uvs, getTextureId());
        // The cursor and row state are saved only after a successful placement, so the next glyph
        // packs after this one.
        this.cursorX = rx + rw;
        this.rowY = ry;
        this.rowHeight = rh;
        glyphs.add(new Glyph(quad, rw, bgHeight, bh));
        return glyphs.size() - 1;
    }

    /**
     * Clears the stored glyphs and the layout cursor.
     */
    @Override
    public final void beginDraw() {
        // Without this reset, glyph indices from an earlier build would continue, and
        // FontRenderer's glyphIndices would point at the wrong entries.
        super.beginDraw();
        glyphs.clear();
        cursorX = 0;
        rowY = 0;
        rowHeight = 0;
    }

    public final Glyph getGlyph(int index) {
        return (Glyph) glyphs.get(index);
    }

    /**
     * Holds a glyph's cell width, cell height and ascent in atlas pixels, along with its UV quad.
     * Every glyph drawn with the same Paint has the same height.
     */
    public static final class Glyph {
        public float width;
        public float height;
        public float ascent;
        public QuadMesh quad;

        public Glyph(QuadMesh quad, float width, float height, float ascent) {
            this.quad = quad;
            this.width = width;
            this.height = height;
            this.ascent = ascent;
        }
    }
}
