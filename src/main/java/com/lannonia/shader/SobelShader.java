/*
 * Builds a GLSL fragment shader that shows the Sobel gradient length of image brightness. Its
 * BRIGHTNESS and GRADIENT pieces are also spliced into OutlineSketchShader after that shader's own
 * declarations.
 */
package com.lannonia.shader;

/**
 * Sobel edge detector on brightness: edges white, flat areas black.
 */
public final class SobelShader implements ShaderSource {
    /**
     * l(x, y): the brightness of the texel that many steps away; GRADIENT sets gx and gy from it.
     */
    static final String BRIGHTNESS = "float l(float x,float y){"
            + "return dot(texture2D(sTexture,vTextureCoord+vec2(x,y)*0.002).rgb,vec3(0.299,0.587,0.114));"
            + "}";
    /**
     * These are 3x3 Sobel kernels over samples 0.002 texture units apart. gx is the +x column
     * minus the -x column, gy is the +y row minus the -y row, and the middle samples count twice.
     */
    static final String GRADIENT = "float gx=l(1.0,-1.0)+2.0*l(1.0,0.0)+l(1.0,1.0)-l(-1.0,-1.0)-2.0*l(-1.0,0.0)-l(-1.0,1.0);"
            + "float gy=l(-1.0,1.0)+2.0*l(0.0,1.0)+l(1.0,1.0)-l(-1.0,-1.0)-2.0*l(0.0,-1.0)-l(1.0,-1.0);";

    @Override
    public String source() {
        // The length is clamped to 1, so any gradient of 1 or more, such as a black-to-white step
        // where gx reaches 4, shows plain white.
        return "precision mediump float;"
                + "varying vec2 vTextureCoord;"
                + "uniform sampler2D sTexture;"
                + BRIGHTNESS
                + "void main(){"
                + GRADIENT
                + "gl_FragColor=vec4(vec3(clamp(sqrt(gx*gx+gy*gy),0.0,1.0)),1.0);"
                + "}";
    }
}
