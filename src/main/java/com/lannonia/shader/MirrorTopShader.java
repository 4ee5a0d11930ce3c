/*
 * Supplies fragment shader text that shows pixels above y = fCentre.y as a reflection of the rows
 * below; x never changes.
 */
package com.lannonia.shader;

/**
 * Mirror Top: keeps the half with y below fCentre.y and shows its reflection in the
 * other half; MirrorBottomShader (Mirror Bottom) keeps the other side.
 */
public final class MirrorTopShader implements ShaderSource {
    @Override
    public String source() {
        // With fCentre.y 0.5, y 0.9 samples 0.1. With fCentre.y 0.3, y 1 samples -0.4, so the
        // result then depends on the wrap mode.
        return "precision mediump float;"
                + "varying vec2 vTextureCoord;"
                + "uniform sampler2D sTexture;"
                + "uniform vec2 fCentre;"
                + "void main(){"
                + "vec2 tc=vTextureCoord;"
                + "if(tc.y>fCentre.y){"
                + "tc.y=2.0*fCentre.y-tc.y;"
                + "}"
                + "gl_FragColor=texture2D(sTexture,tc);"
                + "}";
    }
}
