/*
 * Returns a fragment shader that blends each texel between its luma grey and its own colour by
 * distance from fCentre.
 */
package com.lannonia.engine.shader;

import com.lannonia.shader.ShaderSource;

/**
 * Colour Peephole: keeps full colour around fCentre and fades to grey with distance, scaled by
 * fFXScaleY like PeepHoleShader's hole.
 */
public final class ColourPeepholeShader implements ShaderSource {
    @Override
    public String source() {
        // With fFXScaleY at 1, a texel 0.3 from fCentre gives 0.09 × 1.5 = 0.135 and smoothstep ≈
        // 0.425, so hole ≈ 0.575. From about 0.447 away the value reaches 0.3 and the texel is
        // fully grey.
        return "precision mediump float;"
                + "varying vec2 vTextureCoord;"
                + "uniform sampler2D sTexture;"
                + "uniform vec2 fCentre;"
                + "uniform float fFXScaleY;"
                + "void main(){"
                + "vec3 c=texture2D(sTexture,vTextureCoord).rgb;"
                + "vec2 d=vTextureCoord-fCentre;"
                + "float hole=1.0-smoothstep(0.0,0.3,dot(d,d)*fFXScaleY*1.5);"
                + "float grey=dot(c,vec3(0.299,0.587,0.114));"
                + "gl_FragColor=vec4(mix(vec3(grey),c,hole),1.0);"
                + "}";
    }
}
