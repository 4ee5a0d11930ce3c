/*
 * Supplies fragment shader text that shows pixels left of x = fCentre.x as a reflection of the
 * right side; y never changes.
 */
package com.lannonia.shader;

/**
 * Mirror Right: keeps the half with x above fCentre.x and shows its reflection in the
 * other half.
 */
public final class MirrorRightShader implements ShaderSource {
    @Override
    public String source() {
        // With fCentre.x 0.5, x 0.2 samples 0.8. With fCentre.x 0.7, x 0 samples 1.4, which
        // depends on the wrap mode.
        return "precision mediump float;"
                + "varying vec2 vTextureCoord;"
                + "uniform sampler2D sTexture;"
                + "uniform vec2 fCentre;"
                + "void main(){"
                + "vec2 tc=vTextureCoord;"
                + "if(tc.x<fCentre.x){"
                + "tc.x=2.0*fCentre.x-tc.x;"
                + "}"
                + "gl_FragColor=texture2D(sTexture,tc);"
                + "}";
    }
}
