package com.lannonia.shader;

/**
 * Supplies GLSL ES fragment-shader text for a lens-style distortion around a movable centre. The
 * returned program reads the varying vTextureCoord and the uniforms sTexture, fCentre and
 * fFXScaleX, so whatever compiles it needs a vertex stage that writes vTextureCoord and must set
 * those uniforms under exactly these names. Renaming any of them here without matching the caller
 * leaves that input unset.
 */
public final class DistortionShader implements ShaderSource {
    /**
     * Builds a new string on each call and keeps no state between calls. The text declares mediump
     * float precision, so it stays within what GLSL ES fragment shaders accept.
     */
    @Override
    public final String source() {
        // The lens takes the offset of each fragment's coordinate from fCentre and multiplies it
        // by fFXScaleX. It then scales that offset by 1 - 5·d², where d² is the squared length of
        // the scaled offset, and samples sTexture at the scaled offset plus fCentre. For example,
        // with fCentre (0.5, 0.5), fFXScaleX 1 and coordinate (0.6, 0.5), the offset is (0.1, 0),
        // d² is 0.01 and the factor is 0.95, so the sample comes from (0.595, 0.5). A fragment at
        // fCentre samples fCentre itself. Where d² reaches 0.2 the factor is zero, and past that
        // it turns negative, reaching across the centre.
        return new StringBuilder().append('p').append('r').append('e').append('c').append('i').append('s').append('i').append('o').append('n').append(' ').append('m').append('e').append('d').append('i').append('u').append('m').append('p').append(' ').append('f').append('l')
                .append('o').append('a').append('t').append(';').append('v').append('a').append('r').append('y').append('i').append('n').append('g').append(' ').append('v').append('e').append('c').append('2').append(' ').append('v').append('T').append('e').append('x')
                .append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append(';').append('u').append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('s').append('a').append('m')
                .append('p').append('l').append('e').append('r').append('2').append('D').append(' ').append('s').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append(';').append('u').append('n').append('i').append('f').append('o').append('r')
                .append('m').append(' ').append('v').append('e').append('c').append('2').append(' ').append('f').append('C').append('e').append('n').append('t').append('r').append('e').append(';').append('u').append('n').append('i').append('f').append('o').append('r').append('m')
                .append(' ').append('f').append('l').append('o').append('a').append('t').append(' ').append('f').append('F').append('X').append('S').append('c').append('a').append('l').append('e').append('X').append(';').append('v').append('e').append('c').append('4').append(' ')
                .append('P').append('S').append('_').append('S').append('i').append('m').append('p').append('l').append('e').append('L').append('e').append('n').append('s').append('(').append('v').append('e').append('c').append('2').append(' ').append('I').append('N').append('U')
                .append('V').append(')').append('{').append('c').append('o').append('n').append('s').append('t').append(' ').append('f').append('l').append('o').append('a').append('t').append(' ').append('L').append('e').append('n').append('s').append('S').append('t').append('r')
                .append('e').append('n').append('g').append('t').append('h').append('=').append('5').append('.').append('0').append(';').append('v').append('e').append('c').append('2').append(' ').append('D').append('e').append('l').append('t').append('a').append('=').append('I').append('N')
                .append('U').append('V').append('.').append('x').append('y').append('-').append('f').append('C').append('e').append('n').append('t').append('r').append('e').append(';').append('D').append('e').append('l').append('t').append('a').append('*').append('=').append('f')
                .append('F').append('X').append('S').append('c').append('a').append('l').append('e').append('X').append(';').append('f').append('l').append('o').append('a').append('t').append(' ').append('D').append('2').append('=').append('d').append('o').append('t').append('(')
                .append('D').append('e').append('l').append('t').append('a').append(',').append('D').append('e').append('l').append('t').append('a').append(')').append(';').append('f').append('l').append('o').append('a').append('t').append(' ').append('F').append('a').append('c')
                .append('t').append('o').append('r').append('=').append('1').append('.').append('0').append('-').append('(').append('L').append('e').append('n').append('s').append('S').append('t').append('r').append('e').append('n').append('g').append('t').append('h').append('*')
                .append('D').append('2').append(')').append(';').append('r').append('e').append('t').append('u').append('r').append('n').append(' ').append('t').append('e').append('x').append('t').append('u').append('r').append('e').append('2').append('D').append('(').append('s')
                .append('T').append('e').append('x').append('t').append('u').append('r').append('e').append(',').append('D').append('e').append('l').append('t').append('a').append('*').append('F').append('a').append('c').append('t').append('o').append('r').append('+').append('f')
                .append('C').append('e').append('n').append('t').append('r').append('e').append(')').append(';').append('}').append('v').append('o').append('i').append('d').append(' ').append('m').append('a').append('i').append('n').append('(').append('v').append('o').append('i')
                .append('d').append(')').append('{').append('g').append('l').append('_').append('F').append('r').append('a').append('g').append('C').append('o').append('l').append('o').append('r').append('=').append('P').append('S').append('_').append('S').append('i').append('m')
                .append('p').append('l').append('e').append('L').append('e').append('n').append('s').append('(').append('v').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append(')').append(';').append('}').toString();

    }
}
