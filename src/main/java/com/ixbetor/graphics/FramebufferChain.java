package com.ixbetor.graphics;

import android.opengl.GLES20;

import com.app.core.gl.GlStateCache;
import com.ixbetor.livefx.CameraConfig;

import java.nio.IntBuffer;

/**
 * Three offscreen render targets, each a color texture plus a depth renderbuffer. Construct only
 * on a thread with a current GL context.
 */
public final class FramebufferChain {
   private int previousTexture;
   private int[] framebuffers;
   private int[] renderbuffers;
   private int[] textures;
   private IntBuffer[] textureBuffers;
   private final int FRAME_COUNT;
   private final int height;
   private final int width;
   private int currentTexture;

   public FramebufferChain(int width, int height) {
      this.FRAME_COUNT = 3;
      this.width = width;
      this.height = height;
      this.allocate();
   }

   public final int getPreviousTexture() {
      return this.previousTexture;
   }

   private void allocate() {
      this.framebuffers = new int[this.FRAME_COUNT];
      this.renderbuffers = new int[this.FRAME_COUNT];
      this.textures = new int[this.FRAME_COUNT];
      this.textureBuffers = new IntBuffer[this.FRAME_COUNT];
      GLES20.glGenFramebuffers(this.framebuffers.length, this.framebuffers, 0);
      GLES20.glGenRenderbuffers(this.renderbuffers.length, this.renderbuffers, 0);
      GLES20.glGenTextures(this.textures.length, this.textures, 0);

      for(int index = 0; index < this.framebuffers.length; ++index) {
         GlStateCache.Instance.bindTexture(0, this.textures[index]);
         // Both axes wrap with repeat, and minify and magnify both use linear filtering.
         GLES20.glTexParameteri(3553, 10242, 10497);
         GLES20.glTexParameteri(3553, 10243, 10497);
         GLES20.glTexParameteri(3553, 10240, 9729);
         GLES20.glTexParameteri(3553, 10241, 9729);
         int textureWidth = CameraConfig.textureWidth;
         int textureHeight = CameraConfig.textureHeight;
         // The last frame uses the scaled size instead of the texture size.
         if(index == this.framebuffers.length - 1) {
            textureWidth = CameraConfig.getScaledWidth();
            textureHeight = CameraConfig.getScaledHeight();
         }

         // Zero-filled RGBA backing store, one int per pixel, kept alive in textureBuffers.
         int[] pixels = new int[textureWidth * textureHeight];
         this.textureBuffers[index] = IntBuffer.wrap(pixels);
         GLES20.glTexImage2D(3553, 0, 6408, textureWidth, textureHeight, 0, 6408, 5121, this.textureBuffers[index]);
         GLES20.glBindRenderbuffer(36161, this.renderbuffers[index]);
         // 16-bit depth storage at this index's texture size, so both attachments of a framebuffer
         // match.
         GLES20.glRenderbufferStorage(36161, 33189, textureWidth, textureHeight);
      }

      // With three frames, previous is texture 1 and current is texture 2, the scaled one.
      this.previousTexture = this.textures[this.framebuffers.length - 2];
      this.currentTexture = this.textures[this.framebuffers.length - 1];
   }

   /**
    * Leaves the indexed framebuffer bound. Returns true only when its status is complete.
    */
   public final boolean attachFramebuffer(int index) {
      GLES20.glBindFramebuffer(36160, this.framebuffers[index]);
      GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.textures[index], 0);
      GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, this.renderbuffers[index]);
      return GLES20.glCheckFramebufferStatus(36160) == 36053;
   }

   /**
    * Returns drawing to the default framebuffer, clears its depth, and sizes the viewport to the
    * constructor's width and height rather than the textures'.
    */
   public final void bindScreen() {
      GLES20.glBindFramebuffer(36160, 0);
      GLES20.glClear(256);
      GLES20.glClearDepthf(1.0F);
      GLES20.glViewport(0, 0, this.width, this.height);
   }

   public final int getTexture(int index) {
      return this.textures[index];
   }
}
