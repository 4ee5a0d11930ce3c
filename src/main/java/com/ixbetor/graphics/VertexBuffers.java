package com.ixbetor.graphics;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import com.a.a.config.Action;

/**
 * Builds one vertex buffer and one index buffer from a mesh, using space obtained from BufferPool;
 * onDone hands it back.
 */
public final class VertexBuffers implements Action, MeshBuffers {
   private final FloatBuffer[] vertexBuffers = new FloatBuffer[1];
   private final ShortBuffer[] indexBuffers = new ShortBuffer[1];
   private final int[] indexCounts = new int[1];
   private final int[] vertexSizes;
   private BufferPool.PooledBuffer vertexAllocation;
   private BufferPool.PooledBuffer indexAllocation;

   public VertexBuffers(MeshData mesh, int[] sizes) {
      // Holds at least one entry. Sizes, when given, overwrite the mesh's vertex size entry by
      // entry; an empty array keeps the mesh's size.
      this.vertexSizes = new int[sizes != null?Math.max(1, sizes.length):1];

      int i;
      for(i = 0; i <= 0; ++i) {
         float[] vertices = mesh.getVertices();
         short[] indices = mesh.getIndices();
         this.vertexSizes[0] = mesh.getVertexSize();
         this.indexCounts[0] = indices.length;
         // Pool requests are in bytes, 4 per float and 2 per short, e.g. 32 floats need 128.
         this.vertexAllocation = BufferPool.INSTANCE.obtain(vertices.length * 4);
         this.vertexBuffers[0] = this.vertexAllocation.asFloatBuffer();
         // Rewinding after put lets readers start at the first element.
         this.vertexBuffers[0].put(vertices).position(0);
         this.indexAllocation = BufferPool.INSTANCE.obtain(indices.length * 2);
         this.indexBuffers[0] = this.indexAllocation.asShortBuffer();
         this.indexBuffers[0].put(indices).position(0);
      }

      if(sizes != null) {
         for(i = 0; i < sizes.length; ++i) {
            this.vertexSizes[i] = sizes[i];
         }
      }

   }

   public VertexBuffers(MeshData mesh) {
      this(mesh, (int[])null);
   }

   /**
    * Overrides every vertex size, including the one taken from the mesh.
    */
   public VertexBuffers(MeshData mesh, int vertexSize) {
      this(mesh);

      for(int i = 0; i < this.vertexSizes.length; ++i) {
         this.vertexSizes[i] = vertexSize;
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
      return this.vertexBuffers.length;
   }

   @Override
   public final int[] getVertexSizes() {
      return this.vertexSizes;
   }

   @Override
   public final void onDone() {
      BufferPool.INSTANCE.release(this.indexAllocation);
      this.indexAllocation = null;
      BufferPool.INSTANCE.release(this.vertexAllocation);
      this.vertexAllocation = null;
   }
}
