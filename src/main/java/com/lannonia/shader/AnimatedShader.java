/*
 * Produces the text of a GLSL ES fragment shader that draws sTexture as a coarse pixel grid whose
 * cell size swells and shrinks over time. Each colour channel is then multiplied by a mask read
 * from sTexture7 at slightly shifted positions. The single method builds the text anew on each
 * call and keeps no state. The caller supplies vTextureCoord from its vertex stage, plus the
 * uniforms sTexture, sTexture7, fTime0_X and fCentre, under exactly these names, because GL
 * resolves them by name when the program is linked.
 */
package com.lannonia.shader;

/** Pixelated sample of sTexture with a time-varying scale, masked per channel by sTexture7. */
public final class AnimatedShader implements ShaderSource {

    /**
     * The sampled colour is compressed into 0.05..1.0 by *0.95+0.05, so no channel is fully black
     * before masking. The mask coordinate is the unfloored offset from fCentre times scale, so
     * sTexture7 is read in cell units, and its wrap setting decides what happens beyond 0..1. The
     * green and blue reads are shifted along x by 1/3 and 2/3 of a cell. Each channel keeps only
     * its own mask channel, which gives a per-channel stripe pattern.
     */
    @Override
    public String source() {
        // A fresh builder per call means repeated calls return equal but separate strings, and
        // concurrent callers share nothing. The text opens with a mediump float precision line,
        // which GLSL ES fragment shaders need because they have no default float precision.
        StringBuilder s = new StringBuilder();
        // In tv_screen the grid density is scale = 128 - 118*abs(sin(fTime0_X/4)). It therefore
        // swings between 128 cells per texture unit when abs(sin) is 0 and 10 when abs(sin) is 1,
        // and repeats every 4π time units. Coordinates are taken relative to fCentre, floored to a
        // multiple of 1/scale and shifted back, so the grid is anchored on fCentre. At time 0 an
        // offset of 0.1 becomes floor(12.8)/128 = 0.09375. The result is clamped to 0..1, so cells
        // near the border never sample outside the image.
        s.append('p').append('r').append('e').append('c').append('i').append('s').append('i').append('o').append('n').append(' ')
            .append('m').append('e').append('d').append('i').append('u').append('m').append('p').append(' ').append('f').append('l').append('o').append('a').append('t').append(';')
            .append('v').append('a').append('r').append('y').append('i').append('n').append('g').append(' ').append('v').append('e').append('c').append('2').append(' ')
            .append('v').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append(';')
            .append('u').append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('v').append('e').append('c').append('4').append(' ')
            .append('m').append('y').append('C').append('o').append('l').append('o').append('u').append('r').append(';')
            .append('u').append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('s').append('a').append('m').append('p').append('l').append('e').append('r').append('2').append('D').append(' ')
            .append('s').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append(';')
            .append('u').append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('s').append('a').append('m').append('p').append('l').append('e').append('r').append('2').append('D').append(' ')
            .append('s').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('7').append(';')
            .append('u').append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('f').append('l').append('o').append('a').append('t').append(' ')
            .append('f').append('T').append('i').append('m').append('e').append('0').append('_').append('X').append(';')
            .append('u').append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('v').append('e').append('c').append('2').append(' ')
            .append('f').append('C').append('e').append('n').append('t').append('r').append('e').append(';')
            .append('v').append('e').append('c').append('4').append(' ').append('t').append('v').append('_').append('s').append('c').append('r').append('e').append('e').append('n').append('(').append(')').append('{')
            .append('f').append('l').append('o').append('a').append('t').append(' ').append('s').append('c').append('a').append('l').append('e').append('=')
            .append('1').append('2').append('8').append('.').append('0').append('-').append('1').append('1').append('8').append('.').append('0').append('*')
            .append('a').append('b').append('s').append('(').append('s').append('i').append('n').append('(').append('f').append('T').append('i').append('m').append('e').append('0').append('_').append('X').append(' ')
            .append('/').append(' ').append('4').append('.').append('0').append(')').append(')').append(';')
            .append('f').append('l').append('o').append('a').append('t').append(' ').append('b').append('r').append('i').append('g').append('h').append('t').append('n').append('e').append('s').append('s').append('=').append('1').append('.').append('5').append(';')
            .append('v').append('e').append('c').append('2').append(' ').append('p').append('i').append('x').append('e').append('l').append('A').append('t').append('e').append('d').append('=')
            .append('c').append('l').append('a').append('m').append('p').append('(').append('f').append('l').append('o').append('o').append('r').append('(').append('(')
            .append('v').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append('-').append('f').append('C').append('e').append('n').append('t').append('r').append('e')
            .append(')').append('*').append('s').append('c').append('a').append('l').append('e').append(')').append('/').append(' ').append('s').append('c').append('a').append('l').append('e').append('+')
            .append('f').append('C').append('e').append('n').append('t').append('r').append('e').append(',')
            .append('0').append('.').append('0').append(',').append('1').append('.').append('0').append(')').append(';')
            .append('v').append('e').append('c').append('3').append(' ').append('i').append('m').append('a').append('g').append('e').append('P').append('i').append('x').append('e').append('l').append('=')
            .append('t').append('e').append('x').append('t').append('u').append('r').append('e').append('2').append('D').append('(').append('s').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append(',')
            .append('p').append('i').append('x').append('e').append('l').append('A').append('t').append('e').append('d').append(')').append('.').append('r').append('g').append('b').append('*').append('0').append('.').append('9').append('5').append('+')
            .append('v').append('e').append('c').append('3').append('(').append('0').append('.').append('0').append('5').append(')').append(';')
            .append('v').append('e').append('c').append('2').append(' ').append('p').append('i').append('x').append('e').append('l').append('T').append('C').append('r').append('=')
            .append('(').append('v').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append('-').append('f').append('C').append('e').append('n').append('t').append('r').append('e')
            .append(')').append('*').append('s').append('c').append('a').append('l').append('e').append(';')
            .append('v').append('e').append('c').append('2').append(' ').append('p').append('i').append('x').append('e').append('l').append('T').append('C').append('g').append('=').append('p').append('i').append('x').append('e').append('l').append('T').append('C').append('r').append('+').append('v').append('e').append('c').append('2').append('(')
            .append('1').append('.').append('0').append('/').append('3').append('.').append('0').append(',').append('0').append(')').append(';')
            .append('v').append('e').append('c').append('2').append(' ').append('p').append('i').append('x').append('e').append('l').append('T').append('C').append('b').append('=').append('p').append('i').append('x').append('e').append('l').append('T').append('C').append('r').append('+').append('v').append('e').append('c').append('2').append('(')
            .append('2').append('.').append('0').append('/').append('3').append('.').append('0').append(',').append('0').append(')').append(';')
            .append('f').append('l').append('o').append('a').append('t').append(' ').append('r').append('=').append('t').append('e').append('x').append('t').append('u').append('r').append('e').append('2').append('D').append('(').append('s').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('7').append(',')
            .append('p').append('i').append('x').append('e').append('l').append('T').append('C').append('r').append(')').append('.').append('r').append('*').append('i').append('m').append('a').append('g').append('e').append('P').append('i').append('x').append('e').append('l').append('.').append('r').append(';')
            .append('f').append('l').append('o').append('a').append('t').append(' ').append('g').append('=').append('t').append('e').append('x').append('t').append('u').append('r').append('e').append('2').append('D').append('(').append('s').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('7').append(',')
            .append('p').append('i').append('x').append('e').append('l').append('T').append('C').append('g').append(')').append('.').append('g').append('*').append('i').append('m').append('a').append('g').append('e').append('P').append('i').append('x').append('e').append('l').append('.').append('g').append(';')
            .append('f').append('l').append('o').append('a').append('t').append(' ').append('b').append('=').append('t').append('e').append('x').append('t').append('u').append('r').append('e').append('2').append('D').append('(').append('s').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('7').append(',')
            .append('p').append('i').append('x').append('e').append('l').append('T').append('C').append('b').append(')').append('.').append('b').append('*').append('i').append('m').append('a').append('g').append('e').append('P').append('i').append('x').append('e').append('l').append('.').append('b').append(';')
            .append('r').append('e').append('t').append('u').append('r').append('n').append(' ').append('c').append('l').append('a').append('m').append('p').append('(').append('v').append('e').append('c').append('4').append('(').append('r').append(',').append('g').append(',')
            .append('b').append(',').append('1').append('.').append('0').append(')').append('*').append('b').append('r').append('i').append('g').append('h').append('t').append('n').append('e').append('s').append('s').append(',').append('0').append('.').append('0').append(',').append('1').append('.').append('0').append(')')
            .append(';').append('}').append('v').append('o').append('i').append('d').append(' ').append('m').append('a').append('i').append('n').append('(').append('v').append('o').append('i').append('d').append(')').append('{')
            .append('g').append('l').append('_').append('F').append('r').append('a').append('g').append('C').append('o').append('l').append('o').append('r').append('=').append('t')
            .append('v').append('_').append('s').append('c').append('r').append('e').append('e').append('n').append('(').append(')').append(';').append('}');
        // The text multiplies (r,g,b,1) by a fixed brightness of 1.5 and clamps to 0..1, so alpha
        // is always 1. Any channel whose masked value is at least 2/3 saturates: a fully lit texel
        // with mask 1 gives 1.0*1.5 = 1.5, clamped to 1.0. main only writes tv_screen() to
        // gl_FragColor.
        return s.toString();
    }
}
