/*
 * Wraps a shader program and looks up every attribute, uniform and sampler location once in the
 * constructor, so later calls only compare stored handles with -1. uploadBuffer binds interleaved
 * vertex data and the matrix setters upload 4x4 matrices. draw pushes colours, light direction,
 * eye position, time, scale, centre and sampler units, then sets blending. Missing material fields
 * fall back to a default material that the program owns. GLES20 uniform calls act on the program
 * currently in use, so the program must be in use before these setters run.
 */
package com.ixbetor.graphics;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Binds mesh data and material values to a shader that may use either of two naming schemes for
 * its inputs. Any input the shader lacks is skipped rather than treated as an error.
 */
public final class MaterialShaderProgram extends ShaderProgram implements ShaderDrawable {
    /**
     * None of these handles change after construction. A value of -1 marks an input the shader
     * does not declare.
     */
    private final int positionHandle;
    private final int texCoordHandle;
    private final int normalHandle;
    private final int mvpHandle;
    private final int invTransposeHandle;
    private final int modelHandle;
    private final int worldHandle;
    private final int cameraHandle;
    private final int colourHandle;
    private final int colour2Handle;
    private final int keyColourHandle;
    private final int sunDirHandle;
    private final int timeHandle;
    private final int fxScaleXHandle;
    private final int fxScaleYHandle;
    private final int centreHandle;
    /**
     * Eight slots, one for each texture unit from 0 to 7.
     */
    private final int[] textureHandles;
    private final Material defaultMaterial;

    public MaterialShaderProgram(ShaderDrawable forwardingDrawable, String vertexSource, String fragmentSource) {
        super(vertexSource, fragmentSource);
        // The handle array and the defaults are created before anything else, so
        // getDefaultMaterial never returns null.
        this.textureHandles = new int[8];
        this.defaultMaterial = new Material();
        // A forwarding drawable passed in is pointed at this program before any handle is looked up.
        if (forwardingDrawable instanceof ForwardingDrawable) {
            ((ForwardingDrawable) forwardingDrawable).setTarget(this);
        }
        // Each lookup tries the first name, then the second. A handle of -1 means the shader
        // declares neither, and every upload below checks for that.
        positionHandle = getAttribLocationOrFallback("aPosition", "rm_Vertex");
        texCoordHandle = getAttribLocationOrFallback("aTextureCoord", "aNormalCoord");
        // If texCoord fell back to aNormalCoord, both handles share one location. uploadBuffer
        // binds normals after texture coordinates, so that location ends up reading normals.
        normalHandle = getAttribLocationOrFallback("aNormalCoord", "rm_Normal");
        mvpHandle = getUniformLocationOrFallback("uMVPMatrix", "view_proj_matrix");
        invTransposeHandle = getUniformLocation("matViewInverseTranspose");
        modelHandle = getUniformLocationOrFallback("uMMatrix", "view_matrix");
        worldHandle = getUniformLocation("world_matrix");
        // The eye position goes to uCamera, or to eye_pos when uCamera is absent.
        cameraHandle = getUniformLocationOrFallback("uCamera", "eye_pos");
        colourHandle = getUniformLocation("myColour");
        colour2Handle = getUniformLocation("myColour2");
        keyColourHandle = getUniformLocation("KeyColour");
        sunDirHandle = getUniformLocationOrFallback("uSunDirection", "light_pos");
        timeHandle = getUniformLocation("fTime0_X");
        fxScaleXHandle = getUniformLocation("fFXScaleX");
        fxScaleYHandle = getUniformLocation("fFXScaleY");
        centreHandle = getUniformLocation("fCentre");
        // The sampler names are sTexture and sTexture1 to sTexture7. draw binds slot i to texture
        // unit i.
        textureHandles[0] = getUniformLocation("sTexture");
        for (int i = 1; i < textureHandles.length; i++) {
            textureHandles[i] = getUniformLocation("sTexture" + Integer.toString(i));
        }
        // draw uses these defaults when a material, or one of its fields, is absent. There is no
        // default key colour or eye position.
        defaultMaterial.setColour(new float[] { 0.5f, 0.5f, 0.5f, 1.0f });
        defaultMaterial.setColour2(new float[] { 1.0f, 1.0f, 1.0f, 1.0f });
        defaultMaterial.setSunDir(new float[] { 0.5f, 1.0f, -0.5f });
    }

    // Interleaved vertex layout: position (3), normal (3), texture coordinate (2), 32-byte stride.
    @Override
    public final boolean uploadBuffer(final FloatBuffer floatBuffer) {
        if (this.positionHandle != -1) {
            try {
                // Positions count floats, so 0, 3 and 6 are byte offsets 0, 12 and 24 inside each
                // 8-float, 32-byte vertex. The Buffer overload starts reading at the buffer's
                // current position, so the position must be set before each call.
                floatBuffer.position(0);
                // Normalisation is off, so floats pass through as they are. The 32-byte stride
                // jumps from one vertex's position to the next.
                GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 32, floatBuffer);
                GLES20.glEnableVertexAttribArray(this.positionHandle);
            }
            catch (IllegalArgumentException ex) {
                // Attributes enabled before the failure stay enabled.
                return false;
            }
        }
        if (this.texCoordHandle != -1) {
            try {
                floatBuffer.position(6);
                GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 32, floatBuffer);
                GLES20.glEnableVertexAttribArray(this.texCoordHandle);
            }
            catch (IllegalArgumentException ex) {
                return false;
            }
        }
        if (this.normalHandle != -1) {
            try {
                floatBuffer.position(3);
                GLES20.glVertexAttribPointer(this.normalHandle, 3, GLES20.GL_FLOAT, false, 32, floatBuffer);
                GLES20.glEnableVertexAttribArray(this.normalHandle);
            }
            catch (IllegalArgumentException ex) {
                return false;
            }
        }
        // Buffer.position throws IllegalArgumentException past the buffer's limit. For example, a
        // buffer holding 4 floats fails at position 6 and reports false.
        return true;
    }

    @Override
    public final void setMvpMatrix(final float[] matrix) {
        // Expects 16 floats. GLES 2.0 requires transpose to be false.
        if (this.mvpHandle != -1) {
            GLES20.glUniformMatrix4fv(this.mvpHandle, 1, false, matrix, 0);
        }
    }

    @Override
    public final void setTransform(final float[] matrix) {
        // There is no fallback name, so only shaders declaring world_matrix receive this matrix.
        if (this.worldHandle != -1) {
            GLES20.glUniformMatrix4fv(this.worldHandle, 1, false, matrix, 0);
        }
    }

    @Override
    public final void setModelViewMatrix(final float[] matrix) {
        // Uploads the array as a 4x4 matrix to the uMMatrix/view_matrix uniform, so it needs 16
        // floats.
        if (this.modelHandle != -1) {
            GLES20.glUniformMatrix4fv(this.modelHandle, 1, false, matrix, 0);
        }
    }

    @Override
    public final boolean isAnimated() {
        // True only for shaders that declare fTime0_X.
        return this.timeHandle != -1;
    }

    @Override
    public final void draw(final Material material, final long timeMillis, final float centreX, final float centreY) {
        // Values fall back to this program's defaults field by field, not only when material is
        // null.
        Material effective = material;
        // With a null material every field comes from the defaults. The key colour and eye
        // uniforms are then set only if a caller filled them in through getDefaultMaterial.
        if (material == null) {
            effective = this.defaultMaterial;
        }
        float[] colour = effective.getColour();
        if (colour == null) {
            colour = this.defaultMaterial.getColour();
        }
        // An array shorter than 4 (or 3 for directions) is ignored. The uniform then keeps the
        // value last set on this program.
        if (colour != null && colour.length >= 4) {
            final float red = colour[0];
            final float green = colour[1];
            final float blue = colour[2];
            final float alpha = colour[3];
            if (this.colourHandle != -1) {
                GLES20.glUniform4f(this.colourHandle, red, green, blue, alpha);
            }
        }
        float[] colour2 = effective.getColour2();
        if (colour2 == null) {
            colour2 = this.defaultMaterial.getColour2();
        }
        if (colour2 != null && colour2.length >= 4) {
            final float red = colour2[0];
            final float green = colour2[1];
            final float blue = colour2[2];
            final float alpha = colour2[3];
            if (this.colour2Handle != -1) {
                GLES20.glUniform4f(this.colour2Handle, red, green, blue, alpha);
            }
        }
        float[] keyColour = effective.getKeyColour();
        if (keyColour == null) {
            // Falls back to whatever key colour the default material holds. The constructor sets
            // none.
            keyColour = this.defaultMaterial.getKeyColour();
        }
        if (keyColour != null && keyColour.length >= 4) {
            final float red = keyColour[0];
            final float green = keyColour[1];
            final float blue = keyColour[2];
            final float alpha = keyColour[3];
            if (this.keyColourHandle != -1) {
                GLES20.glUniform4f(this.keyColourHandle, red, green, blue, alpha);
            }
        }
        float[] sunDir = effective.getSunDir();
        if (sunDir == null) {
            sunDir = this.defaultMaterial.getSunDir();
        }
        if (sunDir != null && sunDir.length >= 3) {
            final float x = sunDir[0];
            final float y = sunDir[1];
            final float z = sunDir[2];
            if (this.sunDirHandle != -1) {
                // Directions and the eye position are sent as vec4 with w = 1.
                GLES20.glUniform4f(this.sunDirHandle, x, y, z, 1.0f);
            }
        }
        // Treated the same way as the key colour: the constructor gives no eye position, so
        // without one in either material uCamera keeps its last value.
        float[] eyePos = effective.getEyePos();
        if (eyePos == null) {
            eyePos = this.defaultMaterial.getEyePos();
        }
        if (eyePos != null && eyePos.length >= 3) {
            final float x = eyePos[0];
            final float y = eyePos[1];
            final float z = eyePos[2];
            if (this.cameraHandle != -1) {
                GLES20.glUniform4f(this.cameraHandle, x, y, z, 1.0f);
            }
        }
        if (this.timeHandle != -1) {
            // Milliseconds to seconds, e.g. 2500 becomes 2.5.
            GLES20.glUniform1f(this.timeHandle, timeMillis / 1000.0f);
        }
        float scaleX;
        // The shader receives the reciprocal of twice the centre, e.g. centreX 320 gives 1/640. A
        // zero centre is replaced by 1 so nothing is divided by zero.
        if ((scaleX = 2.0f * centreX) == 0.0f) {
            scaleX = 1.0f;
        }
        if (this.fxScaleXHandle != -1) {
            // For example, centreX 0 sends 1.0, because the zero is replaced by 1 before the
            // reciprocal.
            GLES20.glUniform1f(this.fxScaleXHandle, 1.0f / scaleX);
        }
        float scaleY;
        // For example, centreY 240 gives 2 × 240 = 480, so 1/480 is sent.
        if ((scaleY = 2.0f * centreY) == 0.0f) {
            scaleY = 1.0f;
        }
        if (this.fxScaleYHandle != -1) {
            GLES20.glUniform1f(this.fxScaleYHandle, 1.0f / scaleY);
        }
        if (this.centreHandle != -1) {
            // fCentre receives the raw centre values, unscaled.
            GLES20.glUniform2f(this.centreHandle, centreX, centreY);
        }
        // This only tells each declared sampler which unit to read. No texture is bound here.
        for (int i = 0; i < this.textureHandles.length; ++i) {
            if (this.textureHandles[i] != -1) {
                GLES20.glUniform1i(this.textureHandles[i], i);
            }
        }
        // Blending persists across draws, so it is disabled explicitly for materials not flagged
        // additive.
        if (effective.isAdditive()) {
            // These blend factors give src·alpha + dst·(1 - alpha). For example, alpha 0.25 keeps
            // 75% of what is already drawn.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            return;
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public final boolean usesKeyColour() {
        // True when the shader declares KeyColour.
        return this.keyColourHandle != -1;
    }

    @Override
    public final boolean usesTexture(final int unit) {
        // unit must be 0 to 7; reports whether that sampler exists in the shader.
        return this.textureHandles[unit] != -1;
    }

    @Override
    public final Material getDefaultMaterial() {
        // Returns the shared defaults object itself, so changes a caller makes affect later draws
        // that fall back to it.
        return this.defaultMaterial;
    }
}
