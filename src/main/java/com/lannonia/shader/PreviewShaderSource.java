package com.lannonia.shader;

/**
 * Sketch 2: lighter hatching from the hatch tiles (sTexture1 to sTexture6) with pencil outlines
 * where the brightness changes sharply.
 */
public final class PreviewShaderSource implements ShaderSource2 {
    @Override
    public String source() {
        return "precision mediump float;"
                + "varying vec2 vTextureCoord;"
                + "uniform sampler2D sTexture;"
                + "uniform sampler2D sTexture1;"
                + "uniform sampler2D sTexture2;"
                + "uniform sampler2D sTexture3;"
                + "uniform sampler2D sTexture4;"
                + "uniform sampler2D sTexture5;"
                + "uniform sampler2D sTexture6;"
                + "float hatch(float lum){"
                + "vec2 uv=fract(vTextureCoord*12.0);"
                + "float t=clamp(1.0-lum,0.0,1.0)*5.0;"
                + "return texture2D(sTexture1,uv).r*max(0.0,1.0-t)"
                + "+texture2D(sTexture2,uv).r*max(0.0,1.0-abs(t-1.0))"
                + "+texture2D(sTexture3,uv).r*max(0.0,1.0-abs(t-2.0))"
                + "+texture2D(sTexture4,uv).r*max(0.0,1.0-abs(t-3.0))"
                + "+texture2D(sTexture5,uv).r*max(0.0,1.0-abs(t-4.0))"
                + "+texture2D(sTexture6,uv).r*max(0.0,t-4.0);"
                + "}"
                + "float l(float x,float y){"
                + "return dot(texture2D(sTexture,vTextureCoord+vec2(x,y)*0.002).rgb,vec3(0.299,0.587,0.114));"
                + "}"
                + "void main(){"
                + "float gx=l(1.0,-1.0)+2.0*l(1.0,0.0)+l(1.0,1.0)-l(-1.0,-1.0)-2.0*l(-1.0,0.0)-l(-1.0,1.0);"
                + "float gy=l(-1.0,1.0)+2.0*l(0.0,1.0)+l(1.0,1.0)-l(-1.0,-1.0)-2.0*l(0.0,-1.0)-l(1.0,-1.0);"
                + "float edge=smoothstep(0.15,0.5,sqrt(gx*gx+gy*gy));"
                + "float shade=hatch(0.3+0.7*l(0.0,0.0));"
                + "gl_FragColor=vec4(vec3(shade*(1.0-edge)),1.0);"
                + "}";
    }
}
