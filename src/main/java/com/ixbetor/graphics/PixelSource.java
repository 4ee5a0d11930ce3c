/*
 * Describes a pixel store: its bytes and buffer, stride, size, width and height, plus colour
 * sampling at a point.
 */
package com.ixbetor.graphics;

import android.graphics.PointF;

import java.nio.ByteBuffer;

public interface PixelSource {
   int sampleColor(PointF point);

   byte[] getPixels();

   int getStride();

   int getSize();

   ByteBuffer getBuffer();

   int getWidth();

   int getHeight();
}
