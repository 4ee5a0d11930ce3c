/*
 * Concatenates a fixed fragment shader preamble, the caller's colour expression and a closing
 * brace into one source string.
 */
package com.lannonia.effect;

/**
 * Builds single-pass fragment shaders around an expression of the sampled texel.
 */
public final class ShaderTemplate {

    private ShaderTemplate() {
    }

    /**
     * Returns the whole fragment shader whose output colour is expr, which may read tex_col, the
     * texel of sTexture at vTextureCoord.
     */
    public static String wrapEffect(String expr) {
        // expr is pasted verbatim and must be a vec4 expression. For example,
        // "vec4(1.0-tex_col.rgb,1.0)" yields gl_FragColor=vec4(1.0-tex_col.rgb,1.0); with no
        // newlines anywhere in the source.
        return "precision mediump float;"
                + "varying vec2 vTextureCoord;"
                + "uniform sampler2D sTexture;"
                + "void main(){"
                + "vec4 tex_col=texture2D(sTexture,vTextureCoord);"
                + "gl_FragColor=" + expr + ";"
                + "}";
    }
}
