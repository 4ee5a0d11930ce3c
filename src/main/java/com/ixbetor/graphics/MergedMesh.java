package com.ixbetor.graphics;

import java.util.ArrayList;

public final class MergedMesh implements MeshData {
   private float[] vertices;
   private short[] indices;
   private int textureSource;

   /**
    * Every element must be a QuadMesh with at least 32 vertex floats and 6 indices. textureSource
    * comes from the first quad; an empty list leaves empty arrays and textureSource 0.
    */
   public MergedMesh(ArrayList quads) {
      int count = quads.size();
      this.vertices = new float[32 * count];
      this.indices = new short[6 * count];
      int quadIndex = 0;
      int indexOffset = 0;
      int vertexBase = 0;
      int vertexOffset = 0;

      // Each quad adds 4 vertices (32 floats) and 6 indices; later quads' indices are shifted by the vertex base.
      while(quadIndex < count) {
         QuadMesh quad = (QuadMesh)quads.get(quadIndex);
         short[] quadIndices = quad.getIndices();
         if(vertexBase == 0) {
            this.textureSource = quad.getTextureSource();
            System.arraycopy(quadIndices, 0, this.indices, indexOffset, 6);
            indexOffset += 6;
         } else {
            int i = 0;
            while(i < 6) {
               // Quad k's indices are offset by 4k, e.g. index 2 of the third quad becomes 10.
               // Results must fit a short, which limits this to about 8192 quads.
               this.indices[indexOffset] = (short)(quadIndices[i] + vertexBase);
               ++i;
               ++indexOffset;
            }
         }

         System.arraycopy(quad.getVertices(), 0, this.vertices, vertexOffset, 32);
         ++quadIndex;
         vertexBase += 4;
         vertexOffset += 32;
      }

   }

   @Override
   public final float[] getVertices() {
      return this.vertices;
   }

   @Override
   public final short[] getIndices() {
      return this.indices;
   }

   @Override
   public final int getTextureSource() {
      return this.textureSource;
   }
}
