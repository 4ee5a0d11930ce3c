/*
 * Builds GLSL ES fragment shader source that writes each sampled texel straight to the output,
 * alpha included. The matrix and peep-hole shaders in this package both force alpha to 1.0
 * instead.
 */
package com.lannonia.shader;

/**
 * Simple shader that outputs the texture colour unchanged.
 */
public final class PassthroughShader implements ShaderSource{
    /**
     * A new string is assembled on every call, so callers can't rely on getting the same instance
     * twice.
     */
    @Override
    public String source() {
        // It has the same mediump precision line, vTextureCoord varying and sTexture sampler as
        // the other shaders here, so one vertex shader providing vTextureCoord can be linked with
        // any of them. The body is a single texture2D lookup assigned to gl_FragColor.
        return new StringBuilder().append('p').append('r').append('e').append('c').append('i').append('s').append('i')
                .append('o').append('n').append(' ').append('m').append('e').append('d').append('i').append('u')
                .append('m').append('p').append(' ').append('f').append('l').append('o').append('a').append('t')
                .append(';').append('v').append('a').append('r').append('y').append('i').append('n').append('g')
                .append(' ').append('v').append('e').append('c').append('2').append(' ').append('v').append('T')
                .append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o')
                .append('o').append('r').append('d').append(';').append('u').append('n').append('i').append('f')
                .append('o').append('r').append('m').append(' ').append('s').append('a').append('m').append('p')
                .append('l').append('e').append('r').append('2').append('D').append(' ').append('s').append('T')
                .append('e').append('x').append('t').append('u').append('r').append('e').append(';').append('v')
                .append('o').append('i').append('d').append(' ').append('m').append('a').append('i').append('n')
                .append('(').append('v').append('o').append('i').append('d').append(')').append('{').append('g')
                .append('l').append('_').append('F').append('r').append('a').append('g').append('C').append('o')
                .append('l').append('o').append('r').append('=').append('t').append('e').append('x').append('t')
                .append('u').append('r').append('e').append('2').append('D').append('(').append('s').append('T')
                .append('e').append('x').append('t').append('u').append('r').append('e').append(',').append('v')
                .append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('C')
                .append('o').append('o').append('r').append('d').append(')').append(';').append('}').toString();
    }
}
