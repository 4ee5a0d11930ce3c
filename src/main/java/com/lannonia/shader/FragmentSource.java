package com.lannonia.shader;

/**
 * Colour Sketch: coloured pencil on white paper. The hatch tiles (sTexture1 to sTexture6) give the
 * strokes for each pixel's brightness, and the strokes take the image's colour.
 */
public final class FragmentSource implements ShaderSource2 {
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
                + "void main(){"
                + "vec3 c=texture2D(sTexture,vTextureCoord).rgb;"
                + "float paper=hatch(dot(c,vec3(0.299,0.587,0.114)));"
                + "gl_FragColor=vec4(mix(c,vec3(1.0),paper),1.0);"
                + "}";
    }
}
