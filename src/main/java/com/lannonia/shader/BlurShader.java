/*
 * Returns a fragment shader that averages a 5x5 neighbourhood into an opaque colour.
 */
package com.lannonia.shader;

/**
 * Blur: a 5x5 weighted average with weights 1,2,3,2,1 on each axis.
 */
public final class BlurShader implements ShaderSource {
    @Override
    public String source() {
        // Per-axis weights 3−|i| run 1,2,3,2,1, and their products sum to 9 × 9 = 81, which the
        // final divide uses to keep brightness. The 0.003 step makes the kernel span 0.012 in
        // texture units.
        return "precision mediump float;"
                + "varying vec2 vTextureCoord;"
                + "uniform sampler2D sTexture;"
                + "void main(){"
                + "vec3 s=vec3(0.0);"
                + "for(int i=-2;i<=2;i++){"
                + "for(int j=-2;j<=2;j++){"
                + "float w=(3.0-abs(float(i)))*(3.0-abs(float(j)));"
                + "s+=w*texture2D(sTexture,vTextureCoord+vec2(float(i),float(j))*0.003).rgb;"
                + "}"
                + "}"
                + "gl_FragColor=vec4(s/81.0,1.0);"
                + "}";
    }
}
