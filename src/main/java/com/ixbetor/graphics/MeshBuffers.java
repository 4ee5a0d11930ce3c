/*
 * Describes a mesh held as arrays of vertex buffers, index buffers, index counts and texture
 * sources, plus a buffer count. It is also an Action.
 */
package com.ixbetor.graphics;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import com.a.a.config.Action;

public interface MeshBuffers extends Action {
   FloatBuffer[] getVertexBuffers();

   ShortBuffer[] getIndexBuffers();

   int[] getIndexCounts();

   int[] getTextureSources();

   int getBufferCount();
}
