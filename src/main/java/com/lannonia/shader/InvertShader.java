/*
 * Supplies one-line GLSL text for a fragment shader that turns each texel into its colour
 * negative. It reads the varying vTextureCoord and the sampler sTexture. The Java side only builds
 * and returns the text, and the caller compiles it.
 */
package com.lannonia.shader;

/**
 * Outputs the colour negative of each texel: every channel becomes 1.0 minus its value. For
 * example, (0.2,0.5,0.9) becomes (0.8,0.5,0.1), and mid grey stays mid grey.
 */
public final class InvertShader implements ShaderSource {
    /**
     * The GLSL names vTextureCoord and sTexture must match the vertex shader's varying and the
     * sampler the caller binds. Sampling uses vTextureCoord unchanged, so positions never move and
     * only colours change: black (0,0,0) becomes white and white becomes black. Each call appends
     * the text one character at a time into a new StringBuilder and returns the same one-line
     * string every time. The text has no newlines, so a // comment added to it would cut off the
     * rest.
     */
    @Override
    public final String source() {
        // Alpha is always written as 1.0, so any transparency in the texture is lost. Applying the
        // effect twice gives back the original RGB.
        return new StringBuilder().append('p').append('r').append('e').append('c').append('i').append('s').append('i').append('o').append('n').append(' ').append('m').append('e').append('d').append('i').append('u').append('m').append('p').append(' ').append('f').append('l')
                .append('o').append('a').append('t').append(';').append('v').append('a').append('r').append('y').append('i').append('n').append('g').append(' ').append('v').append('e').append('c').append('2').append(' ').append('v').append('T').append('e').append('x')
                .append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append(';').append('u').append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('v').append('e').append('c')
                .append('4').append(' ').append('m').append('y').append('C').append('o').append('l').append('o').append('u').append('r').append(';').append('u').append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('s').append('a').append('m')
                .append('p').append('l').append('e').append('r').append('2').append('D').append(' ').append('s').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append(';').append('v').append('o').append('i').append('d').append(' ').append('m')
                .append('a').append('i').append('n').append('(').append('v').append('o').append('i').append('d').append(')').append('{').append('g').append('l').append('_').append('F').append('r').append('a').append('g').append('C').append('o').append('l').append('o').append('r')
                .append('=').append('v').append('e').append('c').append('4').append('(').append('1').append('.').append('0').append('-').append('t').append('e').append('x').append('t').append('u').append('r').append('e').append('2').append('D').append('(').append('s').append('T').append('e')
                .append('x').append('t').append('u').append('r').append('e').append(',').append('v').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append(')').append('.').append('r').append('g').append('b').append(',').append('1').append('.').append('0').append(')').append(';').append('}').toString();

    }
}
