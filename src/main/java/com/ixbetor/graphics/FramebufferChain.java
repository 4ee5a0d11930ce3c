/*
 * Creates three offscreen render targets, each a framebuffer with a colour texture and a 16-bit
 * depth renderbuffer. The constructor allocates every GL object at once, so it needs a current GL
 * context on the calling thread. attachFramebuffer binds one target and wires up its attachments.
 * bindScreen returns to the default framebuffer with a viewport of the size given to the
 * constructor. The textures at the last two positions are also kept as the previous and current
 * textures.
 */
package com.ixbetor.graphics;

import android.opengl.GLES20;

import com.app.core.gl.GlStateCache;
import com.ixbetor.livefx.CameraConfig;

import java.nio.IntBuffer;

public final class FramebufferChain {
   /**
    * With three frames, this holds the texture at index 1.
    */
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
      // Fixed at three, so valid indices for attachFramebuffer and getTexture are 0 to 2.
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
         // Binds on texture unit 0 through the state cache, so the parameter and image calls below
         // apply to this texture.
         GlStateCache.Instance.bindTexture(0, this.textures[index]);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
         int textureWidth = CameraConfig.textureWidth;
         int textureHeight = CameraConfig.textureHeight;
         // The last frame uses the scaled size instead of the texture size.
         if(index == this.framebuffers.length - 1) {
            textureWidth = CameraConfig.getScaledWidth();
            textureHeight = CameraConfig.getScaledHeight();
         }

         // One int per pixel gives 4 zeroed bytes per RGBA texel, so each texture starts fully
         // black and transparent; the buffer is kept in textureBuffers.
         int[] pixels = new int[textureWidth * textureHeight];
         this.textureBuffers[index] = IntBuffer.wrap(pixels);
         GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, textureWidth, textureHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, this.textureBuffers[index]);
         GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.renderbuffers[index]);
         // Depth storage at this index's texture size, so both attachments of a framebuffer match.
         GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, textureWidth, textureHeight);
      }

      // For three frames, these are the textures at indices 1 and 2; the second is the one sized
      // from the scaled dimensions.
      this.previousTexture = this.textures[this.framebuffers.length - 2];
      this.currentTexture = this.textures[this.framebuffers.length - 1];
   }

   /**
    * Attaches the colour texture and depth renderbuffer again on every call. Returns false
    * whenever the driver reports the framebuffer as incomplete.
    */
   public final boolean attachFramebuffer(int index) {
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[index]);
      GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textures[index], 0);
      GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.renderbuffers[index]);
      return GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE;
   }

   public final void bindScreen() {
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      // The clear runs before glClearDepthf, so the depth value 1.0 only applies to later clears.
      GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
      GLES20.glClearDepthf(1.0F);
      GLES20.glViewport(0, 0, this.width, this.height);
   }

   /**
    * Indices outside 0 to 2 throw ArrayIndexOutOfBoundsException.
    */
   public final int getTexture(int index) {
      return this.textures[index];
   }
}
