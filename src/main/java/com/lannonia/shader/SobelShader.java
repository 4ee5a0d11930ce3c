package com.lannonia.shader;

/**
 * Sobel edge detector on brightness: edges white, flat areas black.
 */
public final class SobelShader implements ShaderSource2 {
    @Override
    public String source() {
        return "precision mediump float;"
                + "varying vec2 vTextureCoord;"
                + "uniform sampler2D sTexture;"
                + "float l(float x,float y){"
                + "return dot(texture2D(sTexture,vTextureCoord+vec2(x,y)*0.002).rgb,vec3(0.299,0.587,0.114));"
                + "}"
                + "void main(){"
                + "float gx=l(1.0,-1.0)+2.0*l(1.0,0.0)+l(1.0,1.0)-l(-1.0,-1.0)-2.0*l(-1.0,0.0)-l(-1.0,1.0);"
                + "float gy=l(-1.0,1.0)+2.0*l(0.0,1.0)+l(1.0,1.0)-l(-1.0,-1.0)-2.0*l(0.0,-1.0)-l(1.0,-1.0);"
                + "gl_FragColor=vec4(vec3(clamp(sqrt(gx*gx+gy*gy),0.0,1.0)),1.0);"
                + "}";
    }
}
