/*
 * Builds GLSL ES fragment shader source that darkens the sampled texture with distance from a
 * centre point, leaving a bright round hole that fades smoothly to black. Besides the sampler, the
 * host must set two uniforms before drawing: fCentre, in texture-coordinate units, and fFXScaleY.
 * Uniforms left unset read as zero, and a zero fFXScaleY makes D2 zero everywhere, so no pixel is
 * darkened at all.
 */
package com.lannonia.shader;

/**
 * Simple peep hole shader.
 */
public final class PeepHoleShader implements ShaderSource{
    /**
     * The string is rebuilt on each call and carries no uniform values itself; the centre and
     * scale come from the host after the program is linked.
     */
    @Override
    public String source() {
        // PS_PeepHole takes the squared distance D2 from fCentre in texture-coordinate space,
        // which avoids a square root, and multiplies it by fFXScaleY times 1.5, the same factor on
        // both axes. A larger scale shrinks the hole. A negative scale makes D2 negative, so
        // smoothstep yields 0 and nothing darkens. Because distance is measured in texture units,
        // the hole is only circular on screen when the texture is shown with equal width and
        // height.
        return new StringBuilder().append('p').append('r').append('e').append('c').append('i').append('s').append('i')
                .append('o').append('n').append(' ').append('m').append('e').append('d').append('i').append('u')
                .append('m').append('p').append(' ').append('f').append('l').append('o').append('a').append('t')
                .append(';').append('v').append('a').append('r').append('y').append('i').append('n').append('g')
                .append(' ').append('v').append('e').append('c').append('2').append(' ').append('v').append('T')
                .append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o')
                .append('o').append('r').append('d').append(';').append('u').append('n').append('i').append('f')
                .append('o').append('r').append('m').append(' ').append('s').append('a').append('m').append('p')
                .append('l').append('e').append('r').append('2').append('D').append(' ').append('s').append('T')
                .append('e').append('x').append('t').append('u').append('r').append('e').append(';').append('u')
                .append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('v')
                .append('e').append('c').append('2').append(' ').append('f').append('C').append('e').append('n')
                .append('t').append('r').append('e').append(';').append('u').append('n').append('i').append('f')
                .append('o').append('r').append('m').append(' ').append('f').append('l').append('o').append('a')
                .append('t').append(' ').append('f').append('F').append('X').append('S').append('c').append('a')
                .append('l').append('e').append('Y').append(';').append('v').append('e').append('c').append('3')
                .append(' ').append('P').append('S').append('_').append('P').append('e').append('e').append('p')
                .append('H').append('o').append('l').append('e').append('(').append('v').append('e').append('c')
                .append('2').append(' ').append('I').append('N').append('U').append('V').append(')').append('{')
                .append('v').append('e').append('c').append('2').append(' ').append('D').append('e').append('l')
                .append('t').append('a').append('=').append('I').append('N').append('U').append('V').append('.')
                .append('x').append('y').append('-').append('f').append('C').append('e').append('n').append('t')
                .append('r').append('e').append(';').append('f').append('l').append('o').append('a').append('t')
                .append(' ').append('D').append('2').append('=').append('d').append('o').append('t').append('(')
                .append('D').append('e').append('l').append('t').append('a').append(',').append('D').append('e')
                .append('l').append('t').append('a').append(')').append(';').append('D').append('2').append('*')
                .append('=').append('f').append('F').append('X').append('S').append('c').append('a').append('l')
                .append('e').append('Y').append('*').append('1').append('.').append('5').append(';').append('v')
                .append('e').append('c').append('3').append(' ').append('c').append('o').append('l').append('=')
                .append('t').append('e').append('x').append('t').append('u').append('r').append('e').append('2')
                .append('D').append('(').append('s').append('T').append('e').append('x').append('t').append('u')
                .append('r').append('e').append(',').append('I').append('N').append('U').append('V').append(')')
                .append('.').append('r').append('g').append('b').append(';').append('r').append('e').append('t')
                .append('u').append('r').append('n').append(' ').append('c').append('o').append('l').append('*')
                .append('(').append('1').append('.').append('0').append('-').append('s').append('m').append('o')
                .append('o').append('t').append('h').append('s').append('t').append('e').append('p').append('(')
                .append('0').append('.').append('0').append(',').append('0').append('.').append('3').append(',')
                .append('D').append('2').append(')').append(')').append(';').append('}').append('v').append('o')
                .append('i').append('d').append(' ').append('m').append('a').append('i').append('n').append('(')
                .append('v').append('o').append('i').append('d').append(')').append('{').append('g').append('l')
                .append('_').append('F').append('r').append('a').append('g').append('C').append('o').append('l')
                .append('o').append('r').append('=').append('v').append('e').append('c').append('4').append('(')
                .append('P').append('S').append('_').append('P').append('e').append('e').append('p').append('H')
                .append('o').append('l').append('e').append('(').append('v').append('T').append('e').append('x')
                .append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r')
                .append('d').append(')').append(',').append('1').append('.').append('0').append(')').append(';')
                .append('}').toString();
    }
}
