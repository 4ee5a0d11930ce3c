/*
 * Produces a GLSL ES fragment shader that maps the red channel of sTexture onto a fixed
 * red-to-green ramp and always outputs opaque colour. The two colours are compile-time constants
 * inside the shader text, so only sTexture and vTextureCoord come from outside the shader. The
 * method keeps no state and builds the text anew on each call.
 */
package com.lannonia.shader;

/** Blends fixed red and green colours by the texture's red channel. */
public final class GradientShader implements ShaderSource {

    /**
     * blend reads the red channel into a variable named alpha. It weights the constant red by
     * 1-abs(alpha-0.5), weights the constant green by max(0,(alpha-0.5)*2), and adds them. Traced:
     * alpha 0 gives (0.5,0,0), alpha 0.5 gives (1,0,0) and alpha 1 gives (0.5,1,0). Red therefore
     * peaks at the middle value, and green only appears above it.
     */
    @Override
    public String source() {
        // The texture's own green, blue and alpha channels never reach the output. Alpha is fixed
        // at 1.0, so the result is opaque whatever the texture's transparency.
        StringBuilder s = new StringBuilder();
        // myColour and myColour2 are declared const here, so the program has no uniforms of those
        // names, and setting uniforms by those names from outside finds nothing to change.
        // Changing the ramp means editing these literals.
        s.append('p').append('r').append('e').append('c').append('i').append('s').append('i').append('o').append('n').append(' ')
            .append('m').append('e').append('d').append('i').append('u').append('m').append('p').append(' ').append('f').append('l').append('o').append('a').append('t').append(';')
            .append('v').append('a').append('r').append('y').append('i').append('n').append('g').append(' ').append('v').append('e').append('c').append('2').append(' ')
            .append('v').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append(';')
            .append('u').append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('s').append('a').append('m').append('p').append('l').append('e').append('r').append('2').append('D').append(' ')
            .append('s').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append(';')
            .append('c').append('o').append('n').append('s').append('t').append(' ').append('v').append('e').append('c').append('4').append(' ').append('m').append('y').append('C').append('o').append('l').append('o').append('u').append('r').append('=')
            .append('v').append('e').append('c').append('4').append('(').append('1').append('.').append('0').append(',')
            .append('0').append('.').append('0').append(',').append('0').append('.').append('0').append(',').append('1').append('.').append('0').append(')').append(';')
            .append('c').append('o').append('n').append('s').append('t').append(' ').append('v').append('e').append('c').append('4').append(' ').append('m').append('y').append('C').append('o').append('l').append('o').append('u').append('r').append('2').append('=')
            .append('v').append('e').append('c').append('4').append('(').append('0').append('.').append('0').append(',')
            .append('1').append('.').append('0').append(',').append('0').append('.').append('0').append(',').append('1').append('.').append('0').append(')').append(';')
            .append('v').append('e').append('c').append('4').append(' ').append('b').append('l').append('e').append('n').append('d').append('(').append(')').append('{')
            .append('v').append('e').append('c').append('4').append(' ').append('t').append('e').append('x').append('t').append('C').append('o').append('l').append('=')
            .append('t').append('e').append('x').append('t').append('u').append('r').append('e').append('2').append('D').append('(').append('s').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append(',')
            .append('v').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append(')').append(';')
            .append('f').append('l').append('o').append('a').append('t').append(' ').append('a').append('l').append('p').append('h').append('a').append('=')
            .append('t').append('e').append('x').append('t').append('C').append('o').append('l').append('.').append('r').append(';')
            .append('v').append('e').append('c').append('3').append(' ').append('c').append('o').append('l').append('=')
            .append('m').append('y').append('C').append('o').append('l').append('o').append('u').append('r').append('.').append('r').append('g').append('b').append('*').append('(')
            .append('1').append('.').append('0').append('-').append('a').append('b').append('s').append('(').append('a').append('l').append('p').append('h').append('a').append('-')
            .append('0').append('.').append('5').append(')').append(')').append('+')
            .append('m').append('y').append('C').append('o').append('l').append('o').append('u').append('r').append('2').append('.').append('r').append('g').append('b').append('*').append('m').append('a').append('x').append('(')
            .append('0').append('.').append('0').append(',').append('(').append('a').append('l').append('p').append('h').append('a').append('-').append('0').append('.').append('5').append(')').append('*').append('2').append('.').append('0').append(')')
            .append(';').append('r').append('e').append('t').append('u').append('r').append('n').append(' ').append('v').append('e').append('c').append('4').append('(').append('c').append('o').append('l').append(',')
            .append('1').append('.').append('0').append(')').append(';').append('}')
            .append('v').append('o').append('i').append('d').append(' ').append('m').append('a').append('i').append('n').append('(').append('v').append('o').append('i').append('d').append(')').append('{')
            .append('g').append('l').append('_').append('F').append('r').append('a').append('g').append('C').append('o').append('l').append('o').append('r').append('=')
            .append('b').append('l').append('e').append('n').append('d').append('(').append(')').append(';').append('}');
        // main only writes blend() to gl_FragColor. Values between the traced points follow the
        // same formula: alpha 0.75 gives red weight 0.75 and green weight 0.5, so (0.75,0.5,0).
        return s.toString();
    }
}
