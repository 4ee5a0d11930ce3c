package com.ixbetor.graphics;

import com.ixbetor.livefx.CameraConfig;

public final class GLCameraBuffer {
    public static PixelSource createBuffer(TextureSize textureSize) {
        return new PixelBuffer(textureSize.getWidth(), textureSize.getHeight());
    }

    /**
     * Converts a YUV420SP camera frame into the buffer's pixel array; frames processed at half
     * size use the compress variant. The buffer stride is passed so that rows may be wider than the frame.
     */
    public static void decodeFrame(PixelSource buffer, byte[] yuvData, int width, int height) {
        if (CameraConfig.isHalfSize()) {
            cdecodeYUV420SPCompress(buffer.getPixels(), yuvData, width, height, buffer.getStride());
        } else {
            cdecodeYUV420SP(buffer.getPixels(), yuvData, width, height, buffer.getStride());
        }
    }

    public static native void cdecodeYUV420SP(byte[] output, byte[] yuv, int width, int height, int stride);

    public static native void cdecodeYUV420SPCompress(byte[] output, byte[] yuv, int width, int height, int stride);

    static {
        // The native conversions come from this library. It loads once, when the class
        // initializes, before any call to them.
        System.loadLibrary("decodeYUV");
    }
}
