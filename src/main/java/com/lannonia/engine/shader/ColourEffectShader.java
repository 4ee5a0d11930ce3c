/*
 * Supplies the flat-colour fragment shader source, assembled one character at a time.
 */
package com.lannonia.engine.shader;

import com.lannonia.shader.ShaderSource;

/**
 * Fills the texture's shape with a flat colour. The RGB always comes from myColour and the
 * texture's RGB is ignored. Output alpha is texture alpha times myColour.w.
 */
public final class ColourEffectShader implements ShaderSource {
    /**
     * Each call builds a fresh StringBuilder and returns a new String, so compare results with
     * equals rather than ==. No line break is appended anywhere, so a compiler log reports every
     * error on one line.
     */
    @Override
    public final String source() {
        // With myColour (1,0,0,0.5) and a texel alpha of 0.8, the output is (1,0,0,0.4). RGB is
        // not multiplied by alpha, so fully transparent texels still carry full colour. This
        // matters for whichever blend function is in use. myColour must be set before drawing,
        // because it is the only source of colour.
        return new StringBuilder().append('p').append('r').append('e').append('c')
                .append('i').append('s').append('i').append('o').append('n').append(' ').append('m').append('e').append('d')
                .append('i').append('u').append('m').append('p').append(' ').append('f').append('l').append('o').append('a')
                .append('t').append(';').append('v').append('a').append('r').append('y').append('i').append('n').append('g')
                .append(' ').append('v').append('e').append('c').append('2').append(' ').append('v').append('T').append('e')
                .append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r')
                .append('d').append(';').append('u').append('n').append('i').append('f').append('o').append('r').append('m')
                .append(' ').append('v').append('e').append('c').append('4').append(' ').append('m').append('y').append('C')
                .append('o').append('l').append('o').append('u').append('r').append(';').append('u').append('n').append('i')
                .append('f').append('o').append('r').append('m').append(' ').append('s').append('a').append('m').append('p')
                .append('l').append('e').append('r').append('2').append('D').append(' ').append('s').append('T').append('e')
                .append('x').append('t').append('u').append('r').append('e').append(';').append('v').append('o').append('i')
                .append('d').append(' ').append('m').append('a').append('i').append('n').append('(').append(')').append('{')
                .append('v').append('e').append('c').append('4').append(' ').append('t').append('e').append('x').append('t')
                .append('C').append('o').append('l').append('=').append('t').append('e').append('x').append('t').append('u')
                .append('r').append('e').append('2').append('D').append('(').append('s').append('T').append('e').append('x')
                .append('t').append('u').append('r').append('e').append(',').append('v').append('T').append('e').append('x')
                .append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d')
                .append(')').append(';').append('g').append('l').append('_').append('F').append('r').append('a').append('g')
                .append('C').append('o').append('l').append('o').append('r').append('=').append('v').append('e').append('c')
                .append('4').append('(').append('m').append('y').append('C').append('o').append('l').append('o').append('u')
                .append('r').append('.').append('x').append('y').append('z').append(',').append('t').append('e').append('x')
                .append('t').append('C').append('o').append('l').append('.').append('w').append('*').append('m').append('y')
                .append('C').append('o').append('l').append('o').append('u').append('r').append('.').append('w').append(')')
                .append(';').append('}').toString();
    }
}
