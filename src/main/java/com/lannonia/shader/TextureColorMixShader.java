/*
 * Produces a GLSL ES fragment shader that uses the red channel of sTexture as a weight between two
 * caller-supplied colours, myColour and myColour2. The texture's alpha passes through unchanged.
 * The method is stateless and rebuilds the text on each call.
 */
package com.lannonia.shader;

/** Interpolates between myColour and myColour2 by the texture's red channel, keeping the texture's alpha. */
public final class TextureColorMixShader implements ShaderSource {

    /**
     * In the text, colour = textCol.r, and the shader sums mc1 = colour*myColour.rgb and mc2 =
     * (1-colour)*myColour2.rgb. Red 1 gives myColour, red 0 gives myColour2, and red 0.25 gives
     * 0.25*myColour + 0.75*myColour2. The alphas of myColour and myColour2 are not read. Output
     * alpha is textCol.w, so transparent texels stay transparent whatever the colours are.
     */
    @Override
    public String source() {
        // The shader declares vTextureCoord, sTexture and both colour uniforms by these exact
        // names, and GL looks them up by name. A colour uniform that is never set keeps GL's
        // initial zero, so its share of the mix turns black. The shader applies no clamp, so
        // uniform components above 1 go straight into the sum written to gl_FragColor.
        return new StringBuilder()
                .append('p').append('r').append('e').append('c').append('i').append('s').append('i').append('o').append('n').append(' ')
                .append('m').append('e').append('d').append('i').append('u').append('m').append('p').append(' ').append('f').append('l').append('o').append('a').append('t').append(';')
                .append('v').append('a').append('r').append('y').append('i').append('n').append('g').append(' ').append('v').append('e').append('c').append('2').append(' ')
                .append('v').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append(';')
                .append('u').append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('v').append('e').append('c').append('4').append(' ')
                .append('m').append('y').append('C').append('o').append('l').append('o').append('u').append('r').append(';')
                .append('u').append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('v').append('e').append('c').append('4').append(' ')
                .append('m').append('y').append('C').append('o').append('l').append('o').append('u').append('r').append('2').append(';')
                .append('u').append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('s').append('a').append('m').append('p').append('l').append('e').append('r').append('2').append('D').append(' ')
                .append('s').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append(';')
                .append('v').append('o').append('i').append('d').append(' ').append('m').append('a').append('i').append('n').append('(').append(')').append('{')
                .append('v').append('e').append('c').append('4').append(' ').append('t').append('e').append('x').append('t').append('C').append('o').append('l').append('=')
                .append('t').append('e').append('x').append('t').append('u').append('r').append('e').append('2').append('D').append('(').append('s').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append(',')
                .append('v').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append(')').append(';')
                .append(';').append('f').append('l').append('o').append('a').append('t').append(' ').append('c').append('o').append('l').append('o').append('u').append('r').append('=')
                .append('t').append('e').append('x').append('t').append('C').append('o').append('l').append('.').append('r').append(';')
                .append('v').append('e').append('c').append('3').append(' ').append('m').append('c').append('1').append('=')
                .append('c').append('o').append('l').append('o').append('u').append('r').append('*').append('m').append('y').append('C').append('o').append('l').append('o').append('u').append('r').append('.').append('r').append('g').append('b').append(';')
                .append('v').append('e').append('c').append('3').append(' ').append('m').append('c').append('2').append('=')
                .append('(').append('1').append('.').append('0').append('-').append('c').append('o').append('l').append('o').append('u').append('r').append(')').append('*')
                .append('m').append('y').append('C').append('o').append('l').append('o').append('u').append('r').append('2').append('.').append('r').append('g').append('b').append(';')
                .append('v').append('e').append('c').append('3').append(' ').append('c').append('o').append('l').append('=')
                .append('m').append('c').append('1').append('+').append('m').append('c').append('2').append(';')
                .append('g').append('l').append('_').append('F').append('r').append('a').append('g').append('C').append('o').append('l').append('o').append('r').append('=')
                .append('v').append('e').append('c').append('4').append('(').append('c').append('o').append('l').append(',')
                .append('t').append('e').append('x').append('t').append('C').append('o').append('l').append('.').append('w').append(')').append(';')
                .append('}')
                .toString();
    }
}
