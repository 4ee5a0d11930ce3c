/*
 * Wraps one OpenGL ES texture name with a state check. allocate creates the texture, beginDraw
 * opens a fresh bitmap canvas, and upload copies the drawing into the texture and frees the
 * bitmap. advanceState throws if these are called out of order, and delete or forget return the
 * texture to the unallocated state.
 */
package com.ixbetor.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class Texture
{
    private Bitmap bitmap;
    private Canvas canvas;
    private int clearColour;
    protected final int height;
    private int state; //0 - starting, 1 - ready, 2 - busy
    private int textureId;
    protected final int width;
    private final boolean withAlpha;

    public Texture(final boolean withAlpha, final int width, final int height)
    {
        this.clearColour = 0;
        this.withAlpha = withAlpha;
        this.width = width;
        this.height = height;
        this.state = 0;
    }

    public static Texture fromBitmap(final Bitmap bitmap)
    {
        // Zero width and height are used because texImage2D takes the size from the bitmap;
        // advanceState(1, 1) only checks that allocate left the state ready.
        final Texture fixedTexture = new Texture(true, 0, 0);
        fixedTexture.allocate();
        fixedTexture.advanceState(1, 1);
        com.app.core.gl.GlStateCache.Instance.bindTexture(0, fixedTexture.textureId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return fixedTexture;
    }

    /**
     * Filtering is nearest and both axes clamp to edge.
     */
    public final void allocate()
    {
        this.state = 1;
        final int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        this.textureId = ids[0];
        // The new name is bound before the glTexParameterf calls because they act on whatever
        // texture is bound to GL_TEXTURE_2D.
        com.app.core.gl.GlStateCache.Instance.bindTexture(0, ids[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    public final void delete()
    {
        if (this.state > 0)
        {
            // The id is copied before being zeroed, and the deletion is posted through
            // LicenseController.postToGlThread rather than called here.
            final int[] textures = { this.textureId };
            com.a.a.config.LicenseController.instance.postToGlThread(new Runnable()
            {
                @Override
                public final void run()
                {
                    GLES20.glDeleteTextures(1, textures, 0);
                }
            });
            this.textureId = 0;
            this.state = 0;
        }
    }

    public final void forget()
    {
        // Unlike delete, this drops the id without issuing glDeleteTextures.
        if (this.state > 0)
        {
            this.textureId = 0;
            this.state = 0;
        }
    }

    public void beginDraw()
    {
        this.advanceState(1, 2);
        // Uses ARGB_4444 when alpha is wanted, otherwise ALPHA_8, and clears to clearColour 0,
        // which is fully transparent.
        this.bitmap = Bitmap.createBitmap(this.width, this.height, this.withAlpha ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ALPHA_8);
        this.canvas = new Canvas(this.bitmap);
        this.bitmap.eraseColor(this.clearColour);
    }

    protected final void advanceState(final int expected, final int next)
    {
        if (this.state != expected)
        {
            throw new IllegalArgumentException("Can't call this method now.");
        }
        this.state = next;
    }

    public final void upload()
    {
        this.advanceState(2, 1);
        com.app.core.gl.GlStateCache.Instance.bindTexture(0, this.textureId);
        // The bitmap is recycled only after texImage2D has copied it; getCanvas returns null until
        // the next beginDraw.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.bitmap, 0);
        this.bitmap.recycle();
        this.bitmap = null;
        this.canvas = null;
    }

    public final Canvas getCanvas()
    {
        return this.canvas;
    }

    public final int getTextureId()
    {
        return this.textureId;
    }
}
