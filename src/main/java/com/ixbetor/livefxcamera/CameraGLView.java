/*
 * Shows camera preview frames as the texture of a tilted box drawn with OpenGL ES 1.0.
 * onPreviewFrame converts each YUV frame to RGBA in rgbBuffer, then copies a 240×256-pixel corner
 * of it into textureData. onDrawFrame, on the GL thread, uploads textureData as a fresh texture
 * under the same lock and draws the box. onSurfaceCreated must run first, because it builds and
 * enables the vertex and texture-coordinate arrays that the draw calls read.
 */
package com.ixbetor.livefxcamera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.opengl.GLU;
import android.view.SurfaceHolder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class CameraGLView extends GLSurfaceView implements PreviewCallback, Renderer, SurfaceHolder.Callback
{

    /**
     * Six box faces spanning x and z from -2 to 2 and y from -1.5 to 1.5, with four vertices of
     * three floats per face in triangle-strip order; with culling on, each face's winding decides
     * whether it is visible.
     */
    final static float vertices[] =
    {
        -2, -1.5f, 2,
        2, -1.5f, 2,
        -2, 1.5f, 2,
        2, 1.5f, 2,
        -2, -1.5f, -2,
        -2, 1.5f, -2,
        2, -1.5f, -2,
        2, 1.5f, -2,
        -2, -1.5f, 2,
        -2, 1.5f, 2,
        -2, -1.5f, -2,
        -2, 1.5f, -2,
        2, -1.5f, -2,
        2, 1.5f, -2,
        2, -1.5f, 2,
        2, 1.5f, 2,
        -2, 1.5f, 2,
        2, 1.5f, 2,
        -2, 1.5f, -2,
        2, 1.5f, -2,
        -2, -1.5f, 2,
        -2, -1.5f, -2,
        2, -1.5f, 2,
        2, -1.5f, -2
    };

    /**
     * Two floats per vertex, face by face in the same order as vertices; every face samples the
     * rectangle from (0,0) to (720/768, 480/768), with corners in a different order per face.
     */
    final static float texCoords[] =
    {
        // front
        0, 0,
        720f / 768f, 0,
        0, 480f / 768f,
        720f / 768f, 480f / 768f,
        // back
        720f / 768f, 0,
        720f / 768f, 480f / 768f,
        0, 0,
        0, 480f / 768f,
        // left
        720f / 768f, 0,
        720f / 768f, 480f / 768f,
        0, 0,
        0, 480f / 768f,
        // right
        720f / 768f, 0,
        720f / 768f, 480f / 768f,
        0, 0,
        0, 480f / 768f,
        // top
        0, 0,
        720f / 768f, 0,
        0, 480f / 768f,
        720f / 768f, 480f / 768f,
        // bottom
        720f / 768f, 0,
        720f / 768f, 480f / 768f,
        0, 0,
        0, 480f / 768f,
    };
    /**
     * Null until the first frame; from then on, each frame deletes this texture name and generates
     * a new one.
     */
    int[] textureIds;
    /**
     * 256×256 RGBA staging image (262,144 bytes), written by onPreviewFrame and read by
     * onDrawFrame, both under the object's lock.
     */
    final byte[] textureData = new byte[256 * 256 * 4];
    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;
    private byte[] rgbBuffer;
    int rotationAngle = 1;

    public CameraGLView(final Context context)
    {
        super(context);
        this.setEGLConfigChooser(true);
        this.setRenderer(this);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public final void onDrawFrame(final GL10 gl)
    {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        synchronized (this)
        {
            if (textureIds == null)
            {
                textureIds = new int[1];
            }
            else
            {
                gl.glDeleteTextures(1, textureIds, 0);
            }

            gl.glGenTextures(1, textureIds, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
            // Uploads all of textureData as a 256×256 image, a power of two as OpenGL ES 1.0
            // textures require.
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, 256, 256, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ByteBuffer.wrap(textureData));
            // The default min filter uses mipmaps, which are never built here; without a linear
            // filter the texture would be incomplete and would not render.
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        }

        // Resets the model-view matrix each frame so the rotations don't accumulate, then puts the
        // eye at z=4.2, which is 2.2 units in front of the box's front face at z=2.
        gl.glLoadIdentity();

        GLU.gluLookAt(gl, 0.0f, 0.0f, 4.2f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        gl.glRotatef(rotationAngle, 1f, 0, 0);
        // With rotationAngle 1, the Y angle is sin(0.05)·40 ≈ 2.0 degrees and the Z angle on the
        // next line is cos(0.025)·40 ≈ 40.0 degrees.
        gl.glRotatef(((float) Math.sin(rotationAngle / 20f)) * 40f, 0f, 1f, 0f);
        gl.glRotatef(((float) Math.cos(rotationAngle / 40f)) * 40f, 0f, 0, 1f);
        gl.glNormal3f(0f, 0f, 1f);

        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4, 4);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 8, 4);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 12, 4);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 16, 4);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 20, 4);
    }

    @Override
    public final void onSurfaceChanged(final GL10 gl, final int width, final int height)
    {
        gl.glViewport(0, 0, width, height);
        // For example, 800×480 gives a frustum of ±1.67 by ±1 at near plane 1; far plane 10 covers
        // the box depth of 2.2 to 6.2 from the eye.
        final float ratio = (float) width / height;
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glFrustumf(-ratio, ratio, -1, 1, 1, 10);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        GLU.gluLookAt(gl, 0.0f, 0.0f, 4.2f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    }

    @Override
    public final void onSurfaceCreated(final GL10 gl, final EGLConfig config)
    {
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glClearColor(0, 0, 0, 0);
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        // These buffers and the pointers to them are set once here; onDrawFrame relies on them
        // staying bound.
        this.vertexBuffer = toFloatBuffer(vertices);
        this.texCoordBuffer = toFloatBuffer(texCoords);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    @Override
    public final void onPreviewFrame(final byte[] data, final Camera camera)
    {
        final Size previewSize = camera.getParameters().getPreviewSize();
        if (rgbBuffer == null || rgbBuffer.length != previewSize.width * previewSize.height * 4)
        {
            // Allocated from the first frame's size, 4 bytes per pixel, and again when the size
            // changes.
            this.rgbBuffer = new byte[previewSize.width * previewSize.height * 4];
        }

        final byte[] rgb = rgbBuffer;
        final int width = previewSize.width;
        final int height = previewSize.height;
        final int frameSize = width * height;
        // The Y plane is width·height bytes, followed by a plane with one V,U byte pair per 2×2
        // pixel block, so each row's chroma starts at frameSize plus (j/2)·width.
        for (int j = 0, yp = 0; j < height; j++)
        {
            int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++)
            {
                int y = (0xff & data[yp]) - 16;
                if (y < 0)
                {
                    y = 0;
                }
                // A new V,U pair is read on even columns and reused for the odd column after it.
                if ((i & 1) == 0)
                {
                    v = (0xff & data[uvp++]) - 128;
                    u = (0xff & data[uvp++]) - 128;
                }

                // Coefficients are fixed point scaled by 1024; for example, luma 235 (y=219) with
                // u=v=0 gives r=g=b=261,048, which becomes 254 after the shifts below.
                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);

                // Clamping to 0..262,143 (18 bits) makes each channel fit 0..255 once divided by
                // 1024.
                if (r < 0)
                    r = 0;
                else if (r > 262143)
                    r = 262143;
                if (g < 0)
                    g = 0;
                else if (g > 262143)
                    g = 262143;
                if (b < 0)
                    b = 0;
                else if (b > 262143)
                    b = 262143;

                final int pixel = yp;

                // Each of the three expressions equals the channel shifted right by 10 and masked
                // to 8 bits; alpha is always opaque.
                int rgbPixel = ((r << 6) & 0xff0000) >> 16;
                rgb[pixel * 4] = (byte) rgbPixel;
                rgbPixel = ((g >> 2) & 0xff00) >> 8;
                rgb[pixel * 4 + 1] = (byte) rgbPixel;
                rgbPixel = ((b >> 10) & 0xff);
                rgb[pixel * 4 + 2] = (byte) rgbPixel;
                rgbPixel = 0xff;
                rgb[pixel * 4 + 3] = (byte) rgbPixel;
            }
        }

        int srcOffset = 0;
        int dstOffset = 0;
        final int previewWidth = previewSize.width;
        final int previewHeight = previewSize.height;
        // Under the lock onDrawFrame uploads with, so it never draws a half-copied frame.
        synchronized (this)
        {
            for (int lineNr = 0; lineNr < Math.min(previewHeight, 256); lineNr++)
            {
                // The first 240 pixels (960 bytes) of each of the first 256 preview rows go into a
                // 1024-byte texture row; the preview must be at least 240 wide.
                System.arraycopy(rgbBuffer, srcOffset, textureData, dstOffset, 960);
                srcOffset += previewWidth * 4;
                dstOffset += (256 * 4);
            }
        }
    }

    /**
     * GL reads client arrays from direct memory in native byte order; the position is reset after
     * put so reading starts at the first float.
     */
    private static FloatBuffer toFloatBuffer(final float[] array)
    {
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(array.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        final FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(array);
        ((Buffer) floatBuffer).position(0);
        return floatBuffer;
    }
}
