/*
 * Holds two pixel buffers of the same size and alternates which one is front and which is back.
 * swap flips the roles by advancing a frame counter.
 */
package com.ixbetor.graphics;

public final class PingPongBuffers {
   private final PixelSource first;
   /**
    * An even frame makes first the front buffer and second the back buffer; an odd frame reverses
    * them.
    */
   private int frame;
   private final PixelSource second;

   public PingPongBuffers(TextureSize size) {
      this.first = GLCameraBuffer.createBuffer(size);
      this.second = GLCameraBuffer.createBuffer(size);
   }

   public final PixelSource getFront() {
      PixelSource source;
      if(this.frame % 2 == 0) {
         source = this.first;
      } else {
         source = this.second;
      }

      return source;
   }

   public final PixelSource getBack() {
      PixelSource source;
      if(this.frame % 2 == 1) {
         source = this.first;
      } else {
         source = this.second;
      }

      return source;
   }

   public final void swap() {
      ++this.frame;
   }
}
