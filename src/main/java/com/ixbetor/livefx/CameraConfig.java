/*
 * A static holder that configure writes from the preview side and the GL thread reads. The fields
 * are volatile, and pictureSize is written last. A reader that sees a picture size therefore also
 * sees the render target and the half-size flag. Tile counts and scaled sizes are derived from
 * those two values.
 */
package com.ixbetor.livefx;

import android.hardware.Camera;

import com.ixbetor.graphics.TextureSize;

/**
 * The camera sizes the renderer works with, given by CameraPreview once it has picked a preview
 * size. Frames arrive at the picture size. When they are processed at half size, the last pass
 * draws two tiles each way, which brings the output back to the picture size.
 */
public final class CameraConfig {

    /**
     * Power-of-two size of the camera texture, set by CameraTexture.
     */
    public static int textureWidth;
    public static int textureHeight;

    private static volatile TextureSize renderTarget;
    private static volatile Camera.Size pictureSize;
    private static volatile boolean halfSize;

    private CameraConfig() {
    }

    /**
     * The processing size becomes the render target and the display size becomes the picture size.
     * A later call replaces all three values.
     */
    public static void configure(Camera.Size processing, Camera.Size display, boolean processedAtHalfSize) {
        renderTarget = new TextureSize(processing.width, processing.height);
        halfSize = processedAtHalfSize;
        // Set last: hasPictureSize tells the GL thread the other values are there.
        pictureSize = display;
    }

    public static boolean hasPictureSize() {
        return pictureSize != null;
    }

    /**
     * The size frames are processed at.
     */
    public static TextureSize getRenderTarget() {
        return renderTarget;
    }

    /**
     * The size of the frames the camera delivers.
     */
    public static Camera.Size getPictureSize() {
        return pictureSize;
    }

    public static int getTileCountX() {
        return halfSize ? 2 : 1;
    }

    public static int getTileCountY() {
        return halfSize ? 2 : 1;
    }

    /**
     * Size of the last pass's output, the processing size times the tiles.
     */
    public static int getScaledWidth() {
        // For example, a 640x480 render target at half size gives 1280x960, and at full size stays
        // 640x480.
        return renderTarget.getWidth() * getTileCountX();
    }

    public static int getScaledHeight() {
        return renderTarget.getHeight() * getTileCountY();
    }

    public static float getAspectRatio() {
        // Width divided by height, so 640x480 gives about 1.33. Before configure, renderTarget is
        // null, so callers should check hasPictureSize first.
        return (float) renderTarget.getWidth() / renderTarget.getHeight();
    }

    /**
     * True when full-size frames are decoded into the half-size buffer.
     */
    public static boolean isHalfSize() {
        return halfSize;
    }
}
