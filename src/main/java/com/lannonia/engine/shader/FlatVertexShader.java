/*
 * Returns a vertex shader that transforms positions by uMVPMatrix and lights each vertex with a
 * half-ambient diffuse term.
 */
package com.lannonia.engine.shader;

import com.lannonia.shader.ShaderSource;

/**
 * Vertex shader of the flat drawable: an untextured mesh in myColour, shaded per vertex by the
 * sun direction.
 */
public final class FlatVertexShader implements ShaderSource {
    @Override
    public String source() {
        // A face turned away from uSunDirection still gets 0.5 × myColour, and one facing it gets
        // full colour. The normal goes through world_matrix with w=0, so translation is ignored,
        // and alpha passes through.
        return "uniform mat4 uMVPMatrix;"
                + "uniform mat4 world_matrix;"
                + "uniform vec4 uSunDirection;"
                + "uniform vec4 myColour;"
                + "attribute vec4 aPosition;"
                + "attribute vec3 aNormalCoord;"
                + "varying vec4 vColour;"
                + "void main(){"
                + "gl_Position=uMVPMatrix*aPosition;"
                + "vec3 n=normalize((world_matrix*vec4(aNormalCoord,0.0)).xyz);"
                + "float diffuse=max(dot(n,normalize(uSunDirection.xyz)),0.0);"
                + "vColour=vec4(myColour.rgb*(0.5+0.5*diffuse),myColour.a);"
                + "}";
    }
}
