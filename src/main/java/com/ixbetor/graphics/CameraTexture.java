/*
 * Keeps one GL texture showing either camera frames or an image loaded from a Uri, and records the
 * color under the latest touch point. onCameraFrame decodes into the back buffer of
 * PingPongBuffers without the lock, then swaps buffers and increments frameCount under it.
 * setSource, which issues GL calls, uploads the front buffer when frameCount has moved, or loads
 * and uploads the image for a non-null Uri.
 */
package com.ixbetor.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.a.a.config.LicenseController;
import com.app.core.gl.GlStateCache;
import com.a.a.scene.HatchAnimation;
import com.ixbetor.livefx.CameraConfig;

import java.io.IOException;
import java.nio.Buffer;

public final class CameraTexture {
    private Bitmap bitmap;
    private Uri sourceUri;
    int[] textureIds;
    /**
     * Increased after each swap; setSource compares it with lastFrameCount to find frames not yet
     * uploaded.
     */
    volatile int frameCount;
    int lastFrameCount;
    private boolean textureReady;
    private int pixelColor;
    private boolean liveMode;

    final PingPongBuffers buffers;
    private final Context context;
    private final MeshBuffers liveMesh;
    private final MeshBuffers imageMesh;
    private final int width;
    private final int height;
    private Uri loadedUri;

    public CameraTexture(TextureSize textureSize, Context context, int width, int height) {
        // Below frameCount's initial 0, so the first live-mode setSource creates and fills the
        // texture.
        this.lastFrameCount = -1;
        this.textureReady = false;
        this.pixelColor = 16711680;
        this.liveMode = true;
        this.buffers = new PingPongBuffers(textureSize);
        PixelSource frontBuffer = this.buffers.getFront();
        // The texture size comes from the front buffer's stride and size. createMesh reads
        // these values, so they must be set before it is called.
        CameraConfig.textureWidth = frontBuffer.getStride();
        CameraConfig.textureHeight = frontBuffer.getSize();
        this.context = context;
        this.width = width;
        this.height = height;
        this.liveMesh = this.createMesh(textureSize.getWidth(), textureSize.getHeight());
        this.imageMesh = this.createMesh(frontBuffer.getWidth(), frontBuffer.getHeight());
    }

    /**
     * Builds a screen-shaped quad whose texture coordinates cover only the buffer's region: a
     * buffer 640 wide in a texture 1024 wide puts u 0.625 at the right edge.
     */
    private MeshBuffers createMesh(int bufferWidth, int bufferHeight) {
        float xRatio = (float)bufferWidth / (float)CameraConfig.textureWidth;
        float yRatio = (float)bufferHeight / (float)CameraConfig.textureHeight;
        QuadMesh rectangle = QuadMesh.forScreen(width, height);
        rectangle.updateVerticesAndIndex(new float[]{0.0F, xRatio, yRatio, 0.0F}, 0);
        return new VertexBuffers(rectangle, HatchAnimation.FRAMES);
    }

    /**
     * Binds the texture to unit 0, creating it if needed; returns true only when it has just
     * created it and filled it with the front buffer.
     */
    private boolean ensureTexture() {
        if (textureIds != null && textureReady) {
            GlStateCache.Instance.bindTexture(0, textureIds[0]);
            return false;
        } else {
            textureIds = new int[1];
            GLES20.glGenTextures(1, textureIds, 0);
            PixelSource frontBuffer = buffers.getFront();
            GlStateCache.Instance.bindTexture(0, textureIds[0]);
            // rewind makes GL read from the first pixel.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, frontBuffer.getStride(), frontBuffer.getSize(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ((Buffer) frontBuffer.getBuffer()).rewind());
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            textureReady = true;
            return true;
        }
    }

    public final synchronized void setSource(Uri sourceUri) {
        if (sourceUri == null) {
            liveMode = true;
            // Forgets the image, so showing the same one again reloads it over the camera frame.
            loadedUri = null;
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

            if (frameCount != lastFrameCount) {
                // A freshly created texture already holds the front buffer, so the sub-image
                // upload runs only when ensureTexture found an existing one.
                if (!ensureTexture() && this.sourceUri == null) {
                    PixelSource frontBuffer = buffers.getFront();
                    GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, frontBuffer.getStride(), frontBuffer.getSize(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ((Buffer) frontBuffer.getBuffer()).rewind());
                    PointF touchPoint = LicenseController.instance.takeTouchPoint();
                    if (touchPoint != null) {
                        pixelColor = frontBuffer.sampleColor(touchPoint);
                    }
                }

                // Recorded on both paths, since the creation path already uploaded this frame.
                lastFrameCount = frameCount;
                textureReady = true;
            }
        } else {
            // With liveMode false, onCameraFrame returns early and the buffers stop changing.
            liveMode = false;
            ensureTexture();
            // A Uri equal to loadedUri keeps the texture content without loading again.
            if (!sourceUri.equals(this.loadedUri)) {
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }

                try {
                    PixelSource frontBuffer = buffers.getFront();
                    bitmap = BitmapLoader.loadScaledBitmap(sourceUri, context, frontBuffer.getWidth(), frontBuffer.getHeight(), frontBuffer.getStride(), frontBuffer.getSize());
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }

                // On failure loadedUri keeps its old value, so the next call with this Uri tries
                // again.
                if (bitmap != null) {
                    GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
                    loadedUri = sourceUri;
                } else {
                    LicenseController.instance.showMessage("Failed to load image");
                }
            }

            Bitmap renderBitmap = bitmap;
            PointF touchPoint = LicenseController.instance.takeTouchPoint();
            if (touchPoint != null && renderBitmap != null) {
                // Bitmap.getPixel throws IllegalArgumentException outside the bitmap, and the
                // color then stays as it was.
                try {
                    PixelSource frontBuffer = buffers.getFront();
                    // The touch point is a fraction of the image: x 0.5 on a 640-wide buffer
                    // samples column 320.
                    int x = (int)((float)frontBuffer.getWidth() * touchPoint.x);
                    int y = (int)((float)frontBuffer.getHeight() * touchPoint.y);
                    pixelColor = renderBitmap.getPixel(x, y);
                } catch (IllegalArgumentException iae) {
                }
            }
        }
    }

    public final int getPixelColor() {
        return pixelColor;
    }

    public final void onCameraFrame(byte[] yuvData) {
        synchronized(this) {
            if (!liveMode) {
                return;
            }
        }

        PixelSource backBuffer = buffers.getBack();
        Camera.Size pictureSize = CameraConfig.getPictureSize();
        GLCameraBuffer.decodeFrame(backBuffer, yuvData, pictureSize.width, pictureSize.height);
        synchronized(this) {
            // Swap and count change together under the lock, so setSource, also synchronized, sees
            // a new count only with the matching front buffer.
            buffers.swap();
            ++frameCount;
        }
    }

    public final synchronized MeshBuffers getMesh() {
        return liveMode ? liveMesh : imageMesh;
    }

    /**
     * Frees the bitmap but keeps loadedUri, so setSource with the same Uri leaves the texture as
     * is and skips touch sampling until another Uri loads.
     */
    public final synchronized void releaseBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

    }
}
