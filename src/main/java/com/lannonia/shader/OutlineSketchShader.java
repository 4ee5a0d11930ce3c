/*
 * Builds a GLSL fragment shader that hatches a lightened copy of the image and inks strong
 * brightness edges black. HATCH must come first because it declares the sTexture that BRIGHTNESS
 * samples.
 */
package com.lannonia.shader;

/**
 * Sketch 2: lighter hatching from the hatch tiles (sTexture1 to sTexture6) with pencil outlines
 * where the brightness changes sharply.
 */
public final class OutlineSketchShader implements ShaderSource {
    @Override
    public String source() {
        // A black texel feeds hatch 0.3 and a white one feeds 1.0. The edge value climbs from 0 at
        // gradient length 0.15 to 1 at 0.5, where the pixel is fully black.
        return SketchShader.HATCH
                + SobelShader.BRIGHTNESS
                + "void main(){"
                + SobelShader.GRADIENT
                + "float edge=smoothstep(0.15,0.5,sqrt(gx*gx+gy*gy));"
                + "float shade=hatch(0.3+0.7*l(0.0,0.0));"
                + "gl_FragColor=vec4(vec3(shade*(1.0-edge)),1.0);"
                + "}";
    }
}
