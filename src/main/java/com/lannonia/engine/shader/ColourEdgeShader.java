/*
 * Returns a fragment shader that samples a 3x3 neighbourhood at a fixed step and outputs the
 * gradient magnitude per channel.
 */
package com.lannonia.engine.shader;

import com.lannonia.shader.ShaderSource;

/**
 * Colour Edge Detect: a Sobel operator on each colour channel, so edges keep the colours that
 * meet there and flat areas turn black.
 */
public final class ColourEdgeShader implements ShaderSource {
    @Override
    public String source() {
        // The 0.002 step is in texture coordinates, so the pixel distance depends on texture size.
        // On a flat area every gx and gy term cancels to 0, giving black, and the magnitude is
        // clamped to 1.
        return "precision mediump float;"
                + "varying vec2 vTextureCoord;"
                + "uniform sampler2D sTexture;"
                + "vec3 t(float x,float y){"
                + "return texture2D(sTexture,vTextureCoord+vec2(x,y)*0.002).rgb;"
                + "}"
                + "void main(){"
                + "vec3 gx=t(1.0,-1.0)+2.0*t(1.0,0.0)+t(1.0,1.0)-t(-1.0,-1.0)-2.0*t(-1.0,0.0)-t(-1.0,1.0);"
                + "vec3 gy=t(-1.0,1.0)+2.0*t(0.0,1.0)+t(1.0,1.0)-t(-1.0,-1.0)-2.0*t(0.0,-1.0)-t(1.0,-1.0);"
                + "gl_FragColor=vec4(clamp(sqrt(gx*gx+gy*gy),0.0,1.0),1.0);"
                + "}";
    }
}
