/*
 * Supplies a mesh's vertex floats, the indices into those vertices, and a texture source number.
 */
package com.ixbetor.graphics;

public interface MeshData {
   float[] getVertices();

   short[] getIndices();

   int getTextureSource();
}
