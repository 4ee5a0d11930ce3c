/*
 * Supplies fragment shader text that shades the texture by the angle between the interpolated
 * normal and uSunDirection.
 */
package com.lannonia.shader;

/**
 * Fragment shader of the identity drawable: the texture lit by the sun direction, keeping the
 * texture's alpha.
 */
public final class LitTextureShader implements ShaderSource {
    @Override
    public String source() {
        // Brightness runs from 0.4, when the normal faces away from the sun, to 1.0 when it points
        // straight at it. At 60 degrees, diffuse is 0.5, which gives 0.7.
        return "precision mediump float;"
                + "varying vec2 vTextureCoord;"
                + "varying vec4 vNormalCoord;"
                + "uniform sampler2D sTexture;"
                + "uniform vec4 uSunDirection;"
                + "void main(){"
                + "vec4 tex=texture2D(sTexture,vTextureCoord);"
                + "float diffuse=max(dot(normalize(vNormalCoord.xyz),normalize(uSunDirection.xyz)),0.0);"
                + "gl_FragColor=vec4(tex.rgb*(0.4+0.6*diffuse),tex.a);"
                + "}";
    }
}
