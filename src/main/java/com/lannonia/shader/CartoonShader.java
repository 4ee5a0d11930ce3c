/*
 * Returns a fragment shader that combines SobelShader's shared brightness and gradient snippets
 * for outlines with posterised colour.
 */
package com.lannonia.shader;

/**
 * Cartoon: colours flattened to four levels a channel, with dark outlines where the brightness
 * changes sharply.
 */
public final class CartoonShader implements ShaderSource {
    @Override
    public String source() {
        // gx and gy must come from SobelShader.GRADIENT, since nothing else here declares them.
        // floor(x*3+0.5)/3 rounds each channel to 0, 1/3, 2/3 or 1, so 0.6 gives floor(2.3)/3 =
        // 2/3. Gradients below 0.2 keep the colour, and those above 0.5 turn it black.
        return "precision mediump float;"
                + "varying vec2 vTextureCoord;"
                + "uniform sampler2D sTexture;"
                + SobelShader.BRIGHTNESS
                + "void main(){"
                + SobelShader.GRADIENT
                + "float edge=smoothstep(0.2,0.5,sqrt(gx*gx+gy*gy));"
                + "vec3 poster=floor(texture2D(sTexture,vTextureCoord).rgb*3.0+0.5)/3.0;"
                + "gl_FragColor=vec4(poster*(1.0-edge),1.0);"
                + "}";
    }
}
