/*
 * Returns a vertex shader that passes texture coordinates and a world-space normal on to
 * ProbeFragmentShader.
 */
package com.lannonia.engine.shader;

import com.lannonia.shader.ShaderSource;

/**
 * Vertex shader of the probe pair: a per-pixel lit textured mesh declared with the alternative
 * names MaterialShaderProgram binds (rm_Vertex, rm_Normal, view_proj_matrix).
 */
public final class ProbeVertexShader implements ShaderSource {
    @Override
    public String source() {
        // vTextureCoord and vNormal must match the fragment shader's varyings by name. The normal
        // uses w=0, so world_matrix rotates it without translating it, and the position uses
        // view_proj_matrix alone.
        return "uniform mat4 view_proj_matrix;"
                + "uniform mat4 world_matrix;"
                + "attribute vec4 rm_Vertex;"
                + "attribute vec3 rm_Normal;"
                + "attribute vec2 aTextureCoord;"
                + "varying vec2 vTextureCoord;"
                + "varying vec3 vNormal;"
                + "void main(){"
                + "gl_Position=view_proj_matrix*rm_Vertex;"
                + "vTextureCoord=aTextureCoord;"
                + "vNormal=(world_matrix*vec4(rm_Normal,0.0)).xyz;"
                + "}";
    }
}
