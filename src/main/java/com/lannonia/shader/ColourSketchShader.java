/*
 * Returns SketchShader's shared hatch snippet followed by a main that moves each texel toward
 * white by the hatch value of its luma.
 */
package com.lannonia.shader;

/**
 * Colour Sketch: coloured pencil on white paper. The hatch tiles (sTexture1 to sTexture6) give the
 * strokes for each pixel's brightness, and the strokes take the image's colour.
 */
public final class ColourSketchShader implements ShaderSource {
    @Override
    public String source() {
        // hatch is given the weighted luma; a paper value of 1 gives white, and 0 keeps the image
        // colour.
        return SketchShader.HATCH
                + "void main(){"
                + "vec3 c=texture2D(sTexture,vTextureCoord).rgb;"
                + "float paper=hatch(dot(c,vec3(0.299,0.587,0.114)));"
                + "gl_FragColor=vec4(mix(c,vec3(1.0),paper),1.0);"
                + "}";
    }
}
