/*
 * Returns a minimal fragment shader that writes the interpolated vColour unchanged, so all colour
 * and alpha come from the vertex stage.
 */
package com.lannonia.engine.shader;

import com.lannonia.shader.ShaderSource;

/**
 * Fragment shader of the flat drawable: paints the colour FlatVertexShader computed per vertex.
 */
public final class FlatFragmentShader implements ShaderSource {
    @Override
    public String source() {
        return "precision mediump float;"
                + "varying vec4 vColour;"
                + "void main(){"
                + "gl_FragColor=vColour;"
                + "}";
    }
}
