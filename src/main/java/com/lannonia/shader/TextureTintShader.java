/*
 * Produces a GLSL ES fragment shader that draws sTexture with its colour unchanged but caps each
 * fragment's alpha at the alpha of the uniform myColour. This gives a global fade without touching
 * RGB.
 */
package com.lannonia.shader;

/** Samples {@code sTexture}; alpha is limited to {@code myColour.w}. */
public final class TextureTintShader implements ShaderSource {

    /**
     * Only the w component of myColour affects the result, and min keeps the smaller of the two
     * alphas. With myColour.w = 0.5, a texel of alpha 0.8 draws at 0.5, while one of alpha 0.3
     * keeps 0.3. myColour.w = 1 leaves the texture as it is.
     */
    @Override
    public String source() {
        // RGB is not scaled by the capped alpha, so the visible fade depends on the blend state
        // active when drawing. If myColour is never set, it keeps GL's initial zero, and every
        // fragment gets alpha 0.
        return new StringBuilder()
                .append('p').append('r').append('e').append('c').append('i').append('s').append('i').append('o').append('n').append(' ')
                .append('m').append('e').append('d').append('i').append('u').append('m').append('p').append(' ').append('f').append('l').append('o').append('a').append('t').append(';')
                .append('v').append('a').append('r').append('y').append('i').append('n').append('g').append(' ').append('v').append('e').append('c').append('2').append(' ')
                .append('v').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append(';')
                .append('u').append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('v').append('e').append('c').append('4').append(' ')
                .append('m').append('y').append('C').append('o').append('l').append('o').append('u').append('r').append(';')
                .append('u').append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('s').append('a').append('m').append('p').append('l').append('e').append('r').append('2').append('D').append(' ')
                .append('s').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append(';')
                .append('v').append('o').append('i').append('d').append(' ').append('m').append('a').append('i').append('n').append('(').append(')').append('{')
                .append('v').append('e').append('c').append('4').append(' ').append('c').append('o').append('l').append('o').append('u').append('r').append('=')
                .append('t').append('e').append('x').append('t').append('u').append('r').append('e').append('2').append('D').append('(').append('s').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append(',')
                .append('v').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append(')').append(';')
                .append('c').append('o').append('l').append('o').append('u').append('r').append('.').append('w').append('=')
                .append('m').append('i').append('n').append('(').append('m').append('y').append('C').append('o').append('l').append('o').append('u').append('r').append('.').append('w').append(',')
                .append('c').append('o').append('l').append('o').append('u').append('r').append('.').append('w').append(')').append(';')
                .append('g').append('l').append('_').append('F').append('r').append('a').append('g').append('C').append('o').append('l').append('o').append('r').append('=')
                .append('c').append('o').append('l').append('o').append('u').append('r').append(';')
                .append('}')
                .toString();
    }
}
