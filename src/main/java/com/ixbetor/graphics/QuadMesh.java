/*
 * Describes an axis-aligned rectangle as four textured vertices drawn as two indexed triangles.
 * Alignment, scaling and flipping return new quads, and the constructor gives each full-texture
 * coordinates; updateVertices and copyUvFrom change texture coordinates in place. toUnitCoords
 * maps a point from quad space to preview pixels.
 */
package com.ixbetor.graphics;

import android.graphics.PointF;

import com.app.core.text.GlyphAtlas;

public final class QuadMesh implements MeshData {
    private float[] vertices;
    /**
     * The index array is shared by every instance.
     */
    private static final short[] INDICES = new short[]{0, 1, 2, 0, 2, 3};

    private final float x;
    private final float y;
    private final float width;
    private final float height;

    /**
     * Corners run bottom-left, bottom-right, top-right, top-left; default texture coordinates put
     * v 0 on the top edge and v 1 on the bottom.
     */
    public QuadMesh(float x, float y, float width, float height) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        float top = y + height;
        float right = x + width;
        // Four vertices of eight floats each; texture coordinates sit at offsets 6 and 7.
        this.vertices = new float[]{
                x, y, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F,
                right, y, 0.0F, -1.0F, 0.0F, 0.0F, 1.0F, 1.0F,
                right, top, 0.0F, -1.0F, 0.0F, 0.0F, 1.0F, 0.0F,
                x, top, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F};
    }

    /**
     * A 1920 by 1080 screen gives x from -0.889 to 0.889 and y from -0.5 to 0.5.
     */
    public static QuadMesh forScreen(int screenWidth, int screenHeight) {
        float ratio = (float) screenWidth / screenHeight;
        return new QuadMesh(-ratio / 2f, -0.5f, ratio, 1.0f);
    }

    public final float getWidth() {
        return this.width;
    }

    public final float getHeight() {
        return this.height;
    }

    public final float getY() {
        return this.y;
    }

    public final float getX() {
        return this.x;
    }

    public final float getTop() {
        return this.y + this.height;
    }

    public final float getRight() {
        return this.x + this.width;
    }

    public final float getCenterX() {
        return (this.x + this.width + this.x) / 2f;
    }

    public final float getCenterY() {
        return (this.y + this.height + this.y) / 2f;
    }

    /**
     * uv[0] and uv[1] are u on the left and right edges, uv[2] and uv[3] are v on the top and
     * bottom edges; at least four values are needed.
     */
    public final void updateVertices(float[] uv) {
        this.vertices[6] = uv[0];
        this.vertices[7] = uv[3];
        this.vertices[14] = uv[1];
        this.vertices[15] = uv[3];
        this.vertices[22] = uv[1];
        this.vertices[23] = uv[2];
        this.vertices[30] = uv[0];
        this.vertices[31] = uv[2];
    }

    private int textureIndex;

    public final void updateVerticesAndIndex(float[] uv, int textureIndex) {
        this.updateVertices(uv);
        this.textureIndex = textureIndex;
    }

    @Override
    public final float[] getVertices() {
        return this.vertices;
    }

    @Override
    public final short[] getIndices() {
        return INDICES;
    }

    @Override
    public final int getTextureSource() {
        return this.textureIndex;
    }

    /**
     * Copies only texture coordinates, offsets 6 and 7 of each vertex, from the glyph's quad;
     * positions stay as they are.
     */
    public final void copyUvFrom(GlyphAtlas.Glyph source, int textureIndex) {
        for (int i = 0; i < 4; i++) {
            int uvIndex = 6 + i * 8;
            this.vertices[uvIndex] = source.quad.vertices[uvIndex];
            this.vertices[uvIndex + 1] = source.quad.vertices[uvIndex + 1];
        }

        this.textureIndex = textureIndex;
    }

    /**
     * Takes an offset then the child's width, as withAlignment passes them. Case 1 offsets the
     * left edge from this quad's left, 2 the right edge inward from its right, 3 from the centered
     * position, 4 leftward from center to the right edge, 5 rightward from center; otherwise the
     * offset is x. Quad at -0.5 width 1, child 0.2, offset 0.1, case 2: 0.2.
     */
    private float alignHorizontal(float width, float containerWidth, int alignment) {
        switch (alignment) {
            case 1:
                return width + this.x;
            case 2:
                return this.width + this.x - containerWidth - width;
            case 3:
                return (this.width + this.x + this.x - containerWidth) / 2f + width;
            case 4:
                return (this.width + this.x + this.x) / 2f - containerWidth - width;
            case 5:
                return (this.width + this.x + this.x) / 2f + width;
            default:
                return width;
        }
    }

    /**
     * Likewise with offset then height: 1 down from the top, 2 up from the bottom, 3 from
     * centered, 4 up from center, 5 down from center to the child's top.
     */
    private float alignVertical(float y, float height, int alignment) {
        switch (alignment) {
            case 1:
                return this.height + this.y - height - y;
            case 2:
                return y + this.y;
            case 3:
                return (this.height + this.y + this.y - height) / 2f + y;
            case 4:
                return (this.height + this.y + this.y) / 2f + y;
            case 5:
                return (this.height + this.y + this.y) / 2f - height - y;
            default:
                return y;
        }
    }

    public final QuadMesh withAlignment(float x, float y, float width, float height,
                                        int horizontalAlignment, int verticalAlignment) {
        float aligned_x = alignHorizontal(x, width, horizontalAlignment);
        float aligned_y = alignVertical(y, height, verticalAlignment);
        return new QuadMesh(aligned_x, aligned_y, width, height);
    }

    /**
     * Snaps the aligned corner to a grid of pixelWidth by pixelHeight steps per unit, truncating
     * toward zero: with 100, 0.237 becomes 0.23 and -0.237 becomes -0.23.
     */
    public final QuadMesh withPixelAlignment(float x, float y, float width, float height,
                                             int horizontalAlignment, int verticalAlignment, float pixelWidth, float pixelHeight) {
        float aligned_x = alignHorizontal(x, width, horizontalAlignment);
        float aligned_y = alignVertical(y, height, verticalAlignment);
        return new QuadMesh(
                (float) (int) (aligned_x * pixelWidth) / pixelWidth,
                (float) (int) (aligned_y * pixelHeight) / pixelHeight,
                width, height);
    }

    public final QuadMesh scaleWidth(float scale) {
        return new QuadMesh(
                this.x + this.width * 0.0F,
                this.y + this.height * 0.0F,
                this.width * scale,
                this.height * 1.0F);
    }

    public final QuadMesh scaleWidthFromRight(float scale) {
        float newWidth = this.width * scale;
        return new QuadMesh(
                this.x + this.width - this.width * 0.0F - newWidth,
                this.y + this.height * 0.0F,
                newWidth,
                this.height * 1.0F);
    }

    /**
     * Swaps the texture coordinates of vertices 0 and 1 and of 2 and 3, mirroring the image
     * horizontally.
     */
    public final QuadMesh flipped() {
        QuadMesh mesh = new QuadMesh(this.x, this.y, this.width, this.height);
        mesh.vertices[30] = this.vertices[22];
        mesh.vertices[31] = this.vertices[23];
        mesh.vertices[22] = this.vertices[30];
        mesh.vertices[23] = this.vertices[31];
        mesh.vertices[6] = this.vertices[14];
        mesh.vertices[7] = this.vertices[15];
        mesh.vertices[14] = this.vertices[6];
        mesh.vertices[15] = this.vertices[7];
        return mesh;
    }

    /**
     * With the child the size of this quad, both alignments land on this quad's bounds, giving a
     * copy with default texture coordinates.
     */
    public final QuadMesh toLeftBottom() {
        return this.withAlignment(0, 0, this.width, this.height, 1, 1);
    }

    /**
     * y is flipped: quad from -0.5 to 0.5 both ways and preview 640 by 480 map (0, 0.25) to (320,
     * 120).
     */
    public final PointF toUnitCoords(PointF normalized, float previewWidth, float previewHeight) {
        return new PointF((normalized.x - this.x) * previewWidth / this.width, (this.getTop() - normalized.y) * previewHeight / this.height);
    }
}
