/*
 * Returns a fragment shader that shades the texture by the angle between the interpolated normal
 * and light_pos.
 */
package com.lannonia.engine.shader;

import com.lannonia.shader.ShaderSource;

/**
 * Fragment shader of the probe pair. It needs highp floats in the fragment stage, which GLSL ES
 * leaves optional, so the probe fails to build on hardware without them.
 */
public final class ProbeFragmentShader implements ShaderSource {
    @Override
    public String source() {
        // The diffuse factor floors at 0.3: a white texel facing away gives 0.3 grey, and facing
        // the light gives 1.0. Alpha is texel alpha times myColour.w.
        return "precision highp float;"
                + "varying vec2 vTextureCoord;"
                + "varying vec3 vNormal;"
                + "uniform sampler2D sTexture;"
                + "uniform vec4 light_pos;"
                + "uniform vec4 myColour;"
                + "void main(){"
                + "vec4 tex=texture2D(sTexture,vTextureCoord);"
                + "float diffuse=max(dot(normalize(vNormal),normalize(light_pos.xyz)),0.0);"
                + "gl_FragColor=vec4(tex.rgb*(0.3+0.7*diffuse),tex.a*myColour.w);"
                + "}";
    }
}
