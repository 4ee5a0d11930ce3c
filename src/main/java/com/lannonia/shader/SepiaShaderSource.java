/*
 * Supplies, through the ShaderSource contract, the text of a GLSL fragment shader that samples
 * sTexture at vTextureCoord and maps the colour through a fixed 3×3 matrix to give a sepia tone,
 * with alpha forced to 1.0. The text is rebuilt on each call from single appended characters and
 * has no line breaks.
 */
package com.lannonia.shader;

/**
 * Has no state, so any instance can be shared. The rendering side must bind the sampler uniform
 * sTexture and provide the varying vTextureCoord from its vertex stage.
 */
public final class SepiaShaderSource implements ShaderSource
{
    // GLSL fragment shader that applies a sepia colour matrix to the texture.
    @Override
    public final String source() {
        // GLSL mat3 takes its arguments column by column, and color*mat multiplies a row vector by
        // the matrix. Each output channel is therefore the dot product of the input with one group
        // of three numbers: red = 0.393r+0.769g+0.189b, green = 0.349r+0.686g+0.168b, blue =
        // 0.272r+0.534g+0.131b. Mid grey (0.5, 0.5, 0.5) becomes about (0.676, 0.602, 0.469).
        // White gives (1.351, 1.203, 0.937); its first two channels exceed 1 and are clamped when
        // written to a normalized colour buffer. The sampled alpha is replaced by 1.0.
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
                .append('e').append('c').append('3').append(' ').append('s').append('e').append('p').append('i')
                .append('a').append('T').append('o').append('n').append('e').append('(').append('v').append('e')
                .append('c').append('3').append(' ').append('c').append('o').append('l').append('o').append('r')
                .append(')').append('{').append('c').append('o').append('n').append('s').append('t').append(' ')
                .append('m').append('a').append('t').append('3').append(' ').append('m').append('a').append('t')
                .append('=').append('m').append('a').append('t').append('3').append('(').append('0').append('.')
                .append('3').append('9').append('3').append(',').append('0').append('.').append('7').append('6')
                .append('9').append(',').append('0').append('.').append('1').append('8').append('9').append(',')
                .append('0').append('.').append('3').append('4').append('9').append(',').append('0').append('.')
                .append('6').append('8').append('6').append(',').append('0').append('.').append('1').append('6')
                .append('8').append(',').append('0').append('.').append('2').append('7').append('2').append(',')
                .append('0').append('.').append('5').append('3').append('4').append(',').append('0').append('.')
                .append('1').append('3').append('1').append(')').append(';').append('r').append('e').append('t')
                .append('u').append('r').append('n').append(' ').append('c').append('o').append('l').append('o')
                .append('r').append('*').append('m').append('a').append('t').append(';').append('}').append('v')
                .append('o').append('i').append('d').append(' ').append('m').append('a').append('i').append('n')
                .append('(').append('v').append('o').append('i').append('d').append(')').append('{').append('v')
                .append('e').append('c').append('4').append(' ').append('o').append('r').append('i').append('g')
                .append('i').append('n').append('a').append('l').append('C').append('o').append('l').append('o')
                .append('u').append('r').append('=').append('t').append('e').append('x').append('t').append('u')
                .append('r').append('e').append('2').append('D').append('(').append('s').append('T').append('e')
                .append('x').append('t').append('u').append('r').append('e').append(',').append('v').append('T')
                .append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o')
                .append('o').append('r').append('d').append(')').append(';').append('g').append('l').append('_')
                .append('F').append('r').append('a').append('g').append('C').append('o').append('l').append('o')
                .append('r').append('=').append('v').append('e').append('c').append('4').append('(').append('s')
                .append('e').append('p').append('i').append('a').append('T').append('o').append('n').append('e')
                .append('(').append('o').append('r').append('i').append('g').append('i').append('n').append('a')
                .append('l').append('C').append('o').append('l').append('o').append('u').append('r').append('.')
                .append('x').append('y').append('z').append(')').append(',').append('1').append('.').append('0')
                .append(')').append(';').append('}').toString();
    }
}
