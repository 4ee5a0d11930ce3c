/*
 * Builds a GLSL fragment shader that draws the image in grey pencil hatching. main takes each
 * texel's brightness, and HATCH's hatch function turns it into a blend of six tiles that fract
 * repeats 12 times across each axis. HATCH is also the start of the other sketch shaders, so they
 * share its uniforms and the hatch signature.
 */
package com.lannonia.shader;

/**
 * Sketch 1: a pencil drawing in grey. Each pixel's brightness picks and blends the hatch tiles
 * bound to sTexture1 (white) through sTexture6 (darkest), tiled over the image.
 */
public final class SketchShader implements ShaderSource {
    /**
     * The declarations and hatch(brightness), which blends the tiles; the other sketches share it.
     */
    static final String HATCH = "precision mediump float;"
                + "varying vec2 vTextureCoord;"
                + "uniform sampler2D sTexture;"
                + "uniform sampler2D sTexture1;"
                + "uniform sampler2D sTexture2;"
                + "uniform sampler2D sTexture3;"
                + "uniform sampler2D sTexture4;"
                + "uniform sampler2D sTexture5;"
                + "uniform sampler2D sTexture6;"
                + "float hatch(float lum){"
                + "vec2 uv=fract(vTextureCoord*12.0);"
                + "float t=clamp(1.0-lum,0.0,1.0)*5.0;"
                + "return texture2D(sTexture1,uv).r*max(0.0,1.0-t)"
                + "+texture2D(sTexture2,uv).r*max(0.0,1.0-abs(t-1.0))"
                + "+texture2D(sTexture3,uv).r*max(0.0,1.0-abs(t-2.0))"
                + "+texture2D(sTexture4,uv).r*max(0.0,1.0-abs(t-3.0))"
                + "+texture2D(sTexture5,uv).r*max(0.0,1.0-abs(t-4.0))"
                + "+texture2D(sTexture6,uv).r*max(0.0,t-4.0);"
                + "}";

    @Override
    public String source() {
        // Brightness uses the 0.299/0.587/0.114 luma weights. hatch maps darkness to t=(1-lum)*5
        // in 0..5 and gives each tile a tent weight that peaks at its own index, so the weights
        // always sum to 1. For example, lum 0.5 gives t 2.5, which is half sTexture3 and half
        // sTexture4, while lum 0 gives sTexture6 alone.
        return HATCH
                + "void main(){"
                + "float lum=dot(texture2D(sTexture,vTextureCoord).rgb,vec3(0.299,0.587,0.114));"
                + "gl_FragColor=vec4(vec3(hatch(lum)),1.0);"
                + "}";
    }
}
