/*
 * Produces the smallest GLSL ES fragment shader in this set: it paints every fragment with the
 * uniform myColour and reads no texture or coordinates.
 */
package com.lannonia.shader;

/** Fills with the uniform {@code myColour}. */
public final class SolidColorShader implements ShaderSource {

    /**
     * No varying is declared, so only myColour feeds the output. If myColour is never set, it
     * keeps GL's initial zero value, and fragments come out as transparent black.
     */
    @Override
    public String source() {
        return new StringBuilder()
                .append('p').append('r').append('e').append('c').append('i').append('s').append('i').append('o').append('n').append(' ')
                .append('m').append('e').append('d').append('i').append('u').append('m').append('p').append(' ').append('f').append('l').append('o').append('a').append('t').append(';')
                .append('u').append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('v').append('e').append('c').append('4').append(' ')
                .append('m').append('y').append('C').append('o').append('l').append('o').append('u').append('r').append(';')
                .append('v').append('o').append('i').append('d').append(' ').append('m').append('a').append('i').append('n').append('(').append(')').append('{')
                .append('g').append('l').append('_').append('F').append('r').append('a').append('g').append('C').append('o').append('l').append('o').append('r').append('=')
                .append('m').append('y').append('C').append('o').append('l').append('o').append('u').append('r').append(';')
                .append('}')
                .toString();
    }
}
