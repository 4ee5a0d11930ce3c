/*
 * Builds a mesh of three quads from eight vertices, using two derived copies of one QuadMesh. The
 * vertex array holds the left copy's 32 floats, then the right copy's, and a fixed index table
 * joins the two halves.
 */
package com.ixbetor.graphics;

public final class BoxMesh implements MeshData {
   /**
    * Six triangles: 0-1-2 and 0-2-3 cover the left copy; 1-4-7 and 1-7-2 bridge its vertices 1 and
    * 2 to the right copy's 4 and 7; 4-5-6 and 4-6-7 cover the right copy.
    */
   private static final short[] BOX_INDICES = new short[]{0, 1, 2, 0, 2, 3, 1, 4, 7, 1, 7, 2, 4, 5, 6, 4, 6, 7};
   private int textureSource;
   private final float[] vertices;

   public BoxMesh(QuadMesh quad) {
      // Width factor of a quarter of height over width; a 400 by 200 quad gives 200 * 0.25 / 400 =
      // 0.125.
      float scale = quad.getHeight() * 0.25F / quad.getWidth();
      QuadMesh left = quad.scaleWidth(scale);
      left.updateVertices(new float[]{0.0F, 0.25F, 0.0F, 1.0F});
      QuadMesh right = quad.scaleWidthFromRight(scale);
      right.updateVertices(new float[]{0.75F, 1.0F, 0.0F, 1.0F});
      this.vertices = new float[64];
      System.arraycopy(left.getVertices(), 0, this.vertices, 0, 32);
      System.arraycopy(right.getVertices(), 0, this.vertices, 32, 32);
   }

   @Override
   public final float[] getVertices() {
      return this.vertices;
   }

   @Override
   public final short[] getIndices() {
      return BOX_INDICES;
   }

   @Override
   public final int getTextureSource() {
      return this.textureSource;
   }
}
