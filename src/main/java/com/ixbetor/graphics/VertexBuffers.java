/*
 * Copies one MeshData's vertices and indices into byte allocations taken from BufferPool. It
 * exposes them as single-entry vertex, index and count arrays, plus one or more texture sources.
 * onDone, from Action, hands both allocations back to BufferPool and clears the fields that held
 * them.
 */
package com.ixbetor.graphics;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import com.a.a.config.Action;

public final class VertexBuffers implements Action, MeshBuffers {
   /**
    * Each of these arrays has exactly one entry, at index 0, filled by the constructor.
    */
   private final FloatBuffer[] vertexBuffers = new FloatBuffer[1];
   private final ShortBuffer[] indexBuffers = new ShortBuffer[1];
   private final int[] indexCounts = new int[1];
   private final int[] textureSources;
   private BufferPool.PooledBuffer vertexAllocation;
   private BufferPool.PooledBuffer indexAllocation;

   public VertexBuffers(MeshData mesh, int[] textureSources) {
      // Holds at least one entry. Texture sources, when given, overwrite the mesh's entry by
      // entry; an empty array keeps the mesh's.
      this.textureSources = new int[textureSources != null?Math.max(1, textureSources.length):1];

      int i;
      // Runs exactly once, for entry 0.
      for(i = 0; i <= 0; ++i) {
         float[] vertices = mesh.getVertices();
         short[] indices = mesh.getIndices();
         this.textureSources[0] = mesh.getTextureSource();
         this.indexCounts[0] = indices.length;
         // Sizes are in bytes, at 4 per float and 2 per short. A 64-float BoxMesh needs 256 bytes
         // for its vertices and 36 bytes for its 18 indices.
         this.vertexAllocation = BufferPool.INSTANCE.obtain(vertices.length * 4);
         this.vertexBuffers[0] = this.vertexAllocation.asFloatBuffer();
         // position(0) rewinds the buffer after put, so readers start at the first element.
         this.vertexBuffers[0].put(vertices).position(0);
         this.indexAllocation = BufferPool.INSTANCE.obtain(indices.length * 2);
         this.indexBuffers[0] = this.indexAllocation.asShortBuffer();
         this.indexBuffers[0].put(indices).position(0);
      }

      // Example: sources {5, 9} give textureSources {5, 9}, replacing the mesh's value at entry 0,
      // while null leaves just the mesh's source.
      if(textureSources != null) {
         for(i = 0; i < textureSources.length; ++i) {
            this.textureSources[i] = textureSources[i];
         }
      }

   }

   public VertexBuffers(MeshData mesh) {
      this(mesh, (int[])null);
   }

   /**
    * Overrides every texture source, including the one taken from the mesh.
    */
   public VertexBuffers(MeshData mesh, int textureSource) {
      // Chains through the null case, so the array has one entry, which the loop below replaces
      // with textureSource.
      this(mesh);

      for(int i = 0; i < this.textureSources.length; ++i) {
         this.textureSources[i] = textureSource;
      }

   }

   @Override
   public final FloatBuffer[] getVertexBuffers() {
      return this.vertexBuffers;
   }

   @Override
   public final ShortBuffer[] getIndexBuffers() {
      return this.indexBuffers;
   }

   @Override
   public final int[] getIndexCounts() {
      return this.indexCounts;
   }

   @Override
   public final int getBufferCount() {
      // Always 1, the length of the single-entry vertex buffer array.
      return this.vertexBuffers.length;
   }

   @Override
   public final int[] getTextureSources() {
      return this.textureSources;
   }

   @Override
   public final void onDone() {
      // Releases the index allocation first, then the vertex allocation, nulling each field after
      // its release.
      BufferPool.INSTANCE.release(this.indexAllocation);
      this.indexAllocation = null;
      BufferPool.INSTANCE.release(this.vertexAllocation);
      this.vertexAllocation = null;
   }
}
