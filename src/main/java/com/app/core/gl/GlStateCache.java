/*
 * Caches GL ES 2.0 bindings in a process-wide enum singleton, so repeated binds of an unchanged
 * texture skip the GL calls. The value -1 means the state is unknown, so the first bind after
 * construction or reset always reaches GL.
 */
package com.app.core.gl;

import android.opengl.GLES20;

import com.ixbetor.graphics.ShaderDrawable;

/**
 * Declares a collection of OpenGL ES 2.0 rendering states such as unit active
 * textures, enabled states, bound buffers.
 */
public enum GlStateCache {
    Instance;

    private boolean cullFace;
    private boolean depthTest;
    private int boundBuffer;
    private int boundFramebuffer;
    private int activeProgram;
    private int boundVertexArray;
    private final int[] textureUnits;
    private ShaderDrawable currentObject;

    GlStateCache() {
        cullFace = false;
        depthTest = false;
        boundBuffer = -1;
        boundFramebuffer = -1;
        activeProgram = -1;
        boundVertexArray = -1;
        // Tracks texture units 0 to 7, so any other unit index passed to bindTexture throws
        // ArrayIndexOutOfBoundsException.
        textureUnits = new int[8];
        reset();
    }

    /**
     * Call this whenever GL state may have changed outside this cache, so the cache stops skipping
     * binds based on stale values.
     */
    public final void reset() {
        for (int i = 0; i < textureUnits.length; ++i) {
            textureUnits[i] = -1;
        }

        cullFace = false;
        depthTest = false;
        boundBuffer = -1;
        boundFramebuffer = -1;
        activeProgram = -1;
        boundVertexArray = -1;
        currentObject = null;
    }

    public final void bindTexture(int unit, int handle) {
        if (handle != textureUnits[unit]) {
            // The unit must be made active before binding, because glBindTexture acts on whichever
            // unit is currently active.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
            textureUnits[unit] = handle;
        }
    }
}
