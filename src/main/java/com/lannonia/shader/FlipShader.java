/*
 * Supplies GLSL text for a fragment shader that samples sTexture with y flipped and scales the
 * texel's alpha by myColour.w and the pixel's y.
 */
package com.lannonia.shader;

/**
 * Fragment shader drawing the texture upside down with a vertical alpha gradient, from clear at
 * y 0 to myColour.w at y 1, like a reflection.
 */
public final class FlipShader implements ShaderSource {
    @Override
    public String source() {
        // A pixel at y 0.25 samples the texel at y 0.75 and, with myColour.w 0.8, keeps 0.2 of
        // that texel's alpha.
        return "precision mediump float;"
                + "varying vec2 vTextureCoord;"
                + "uniform sampler2D sTexture;"
                + "uniform vec4 myColour;"
                + "void main(){"
                + "vec4 c=texture2D(sTexture,vec2(vTextureCoord.x,1.0-vTextureCoord.y));"
                + "gl_FragColor=vec4(c.rgb,c.a*myColour.w*vTextureCoord.y);"
                + "}";
    }
}
