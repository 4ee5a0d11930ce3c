package com.lannonia.shader;

/**
 * Cartoon: colours flattened to four levels a channel, with dark outlines where the brightness
 * changes sharply.
 */
public final class GrayEdgeShader implements ShaderSource2 {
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
                + "float edge=smoothstep(0.2,0.5,sqrt(gx*gx+gy*gy));"
                + "vec3 poster=floor(texture2D(sTexture,vTextureCoord).rgb*3.0+0.5)/3.0;"
                + "gl_FragColor=vec4(poster*(1.0-edge),1.0);"
                + "}";
    }
}
