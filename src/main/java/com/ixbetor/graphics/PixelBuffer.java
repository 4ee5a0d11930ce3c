/*
 * Allocates a square RGBA byte array, wrapped by a ByteBuffer over the same bytes. Its side is the
 * larger of the width and height, each rounded up to a power of two of at least 64. Rows are
 * addressed with a stride equal to that side, while width and height keep the requested size.
 * sampleColor reads from these bytes at a relative position and returns a packed RGB int.
 */
package com.ixbetor.graphics;

import android.graphics.PointF;

import java.nio.ByteBuffer;

public final class PixelBuffer implements PixelSource {
   protected final byte[] pixels;
   protected final int height;
   protected final ByteBuffer buffer;
   protected final int stride;
   protected final int width;
   protected final int size;

   public PixelBuffer(int width, int height) {
      this.width = width;
      this.height = height;
      // Example: 640 by 480 rounds to 1024 and 512, so the side is 1024 and the array holds 1024 *
      // 1024 * 4 = 4,194,304 bytes.
      int widthPow2 = nextPowerOfTwo(width);
      int heightPow2 = nextPowerOfTwo(height);
      int side;
      if(widthPow2 >= heightPow2) {
         side = widthPow2;
      } else {
         side = heightPow2;
      }

      if(heightPow2 >= side) {
         side = heightPow2;
      }

      this.size = side;
      this.stride = side;
      this.pixels = new byte[side * side * 4];
      this.buffer = ByteBuffer.wrap(this.pixels);
   }

   public static int nextPowerOfTwo(int value) {
      // Starts at 64 and doubles until the result reaches value, so any value up to 64 gives 64,
      // and 65 gives 128.
      int result = 64;

      while(result < value) {
         result *= 2;
      }

      return result;
   }

   @Override
   public final byte[] getPixels() {
      return this.pixels;
   }

   @Override
   public final int getStride() {
      return this.stride;
   }

   @Override
   public final int getSize() {
      return this.size;
   }

   @Override
   public final ByteBuffer getBuffer() {
      return this.buffer;
   }

   @Override
   public final int getWidth() {
      return this.width;
   }

   @Override
   public final int getHeight() {
      return this.height;
   }

   // Averages the RGB bytes (read as unsigned) of the pixels at the given relative point.
   @Override
   public final int sampleColor(PointF point) {
      // Relative coordinates: point 0.5, 0.5 on a 640 by 480 buffer gives pixel 320, 240.
      int centerX = (int)(point.x * (float)this.width);
      int centerY = (int)(point.y * (float)this.height);
      int[] sums = new int[3];
      int count = 0;

      // Both loops run from offset 0 to offset 0, so only the centre pixel is read and count ends
      // at 0 or 1.
      for(int x = centerX + 0; x <= centerX + 0; ++x) {
         for(int y = centerY + 0; y <= centerY + 0; ++y) {
            byte[] sample;
            // A coordinate of 1.0 maps to x equal to width, which fails this check, so the method
            // returns 0.
            if(x >= 0 && x < this.width && y >= 0 && y < this.height) {
               // Uses the square stride, not the width: pixel 320, 240 with a stride of 1024
               // starts at (1024 * 240 + 320) * 4 = 984,320.
               int offset = (this.stride * y + x) * 4;
               sample = new byte[]{this.pixels[offset], this.pixels[offset + 1], this.pixels[offset + 2]};
            } else {
               sample = null;
            }

            if(sample != null) {
               for(int channel = 0; channel < 3; ++channel) {
                  sums[channel] += sample[channel];
                  // Java bytes are signed, so adding 256 turns byte -1 into 255.
                  if(sample[channel] < 0) {
                     sums[channel] += 256;
                  }
               }

               ++count;
            }
         }
      }

      int color;
      if(count == 0) {
         color = 0;
      } else {
         // Packs the first byte into bits 16 to 23, the second into bits 8 to 15 and the third
         // into bits 0 to 7; the fourth byte is not read.
         color = (sums[0] / count & 255) << 16 | (sums[1] / count & 255) << 8 | sums[2] / count & 255;
      }

      return color;
   }
}
