/*
 * Returns a fragment shader that rotates each texel's RGB about the unit grey axis, using an angle
 * taken from fTime0_X.
 */
package com.lannonia.engine.shader;

import com.lannonia.shader.ShaderSource;

/**
 * Colour Cycle: rotates every colour's hue around the grey axis, one full turn every 2*pi
 * seconds of fTime0_X.
 */
public final class ColourCycleShader implements ShaderSource {
    @Override
    public String source() {
        // k is (1,1,1)/√3, so greys such as (0.5,0.5,0.5) lie on the axis and stay unchanged.
        // Results outside 0 to 1 are clamped, and alpha is always 1.
        return "precision mediump float;"
                + "varying vec2 vTextureCoord;"
                + "uniform sampler2D sTexture;"
                + "uniform highp float fTime0_X;"
                + "void main(){"
                + "vec3 c=texture2D(sTexture,vTextureCoord).rgb;"
                + "vec3 k=vec3(0.57735);"
                + "float a=mod(fTime0_X,6.28318);"
                + "float ca=cos(a);"
                + "vec3 r=c*ca+cross(k,c)*sin(a)+k*dot(k,c)*(1.0-ca);"
                + "gl_FragColor=vec4(clamp(r,0.0,1.0),1.0);"
                + "}";
    }
}
