/*
 * Supplies the vertex shader text whose varyings vTextureCoord and vNormalCoord feed
 * LitTextureShader's fragment stage.
 */
package com.lannonia.shader;

/**
 * Vertex shader of the lit drawables: projects aPosition by uMVPMatrix, passes aTextureCoord on
 * and turns aNormalCoord into world space with world_matrix for vNormalCoord.
 */
public final class NormalTransformShader implements ShaderSource {
    @Override
    public String source() {
        // Giving the normal w 0.0 makes world_matrix's translation drop out, so only its 3x3 part
        // turns the normal. The normal is not normalized here, and LitTextureShader normalizes it
        // per fragment.
        return "uniform mat4 uMVPMatrix;"
                + "uniform mat4 world_matrix;"
                + "attribute vec4 aPosition;"
                + "attribute vec2 aTextureCoord;"
                + "attribute vec3 aNormalCoord;"
                + "varying vec2 vTextureCoord;"
                + "varying vec4 vNormalCoord;"
                + "void main(){"
                + "gl_Position=uMVPMatrix*aPosition;"
                + "vTextureCoord=aTextureCoord;"
                + "vNormalCoord=world_matrix*vec4(aNormalCoord,0.0);"
                + "}";
    }
}
