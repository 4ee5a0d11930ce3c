/*
 * Builds GLSL ES fragment shader source that samples a texture at the interpolated coordinate,
 * remaps its RGB through a constant 3x3 matrix in autoChrome and outputs the result with alpha
 * fixed at 1.0. The text is appended one character at a time into a single line with no newlines.
 * Each declaration and statement is therefore separated only by its own semicolon or brace, and
 * one wrong character stops the whole program from compiling.
 */
package com.lannonia.shader;

/**
 * Shader that remaps the texture colour through a fixed 3x3 colour matrix.
 */

public final class ColorMatrixShader implements ShaderSource {
    /**
     * Each call returns a freshly built string and nothing is cached, so a caller that compiles
     * the shader more than once pays the build cost each time.
     */
    @Override
    public String source() {
        // The source first sets a default float precision of mediump, which GLSL ES requires in
        // fragment shaders because they have none by default. It then declares the varying
        // vTextureCoord, which must match a varying of the same name and type in the vertex shader
        // it is linked with. Last comes the sampler uniform sTexture, which can only be bound by
        // that exact name.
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
                .append('e').append('c').append('3').append(' ').append('a').append('u').append('t').append('o')
                .append('C').append('h').append('r').append('o').append('m').append('e').append('(').append('v')
                .append('e').append('c').append('3').append(' ').append('c').append('o').append('l').append('o')
                .append('r').append(')').append('{').append('c').append('o').append('n').append('s').append('t')
                .append(' ').append('m').append('a').append('t').append('3').append(' ').append('m').append('a')
                .append('t').append('=').append('m').append('a').append('t').append('3').append('(').append('0')
                .append('.').append('4').append('5').append(',').append('0').append('.').append('6').append(',')
                .append('0').append('.').append('0').append('5').append(',').append('0').append('.').append('1')
                .append(',').append('0').append('.').append('8').append(',').append('0').append('.').append('1')
                .append(',').append('0').append('.').append('0').append(',').append('0').append('.').append('5')
                .append(',').append('0').append('.').append('5').append(')').append(';').append('r').append('e')
                .append('t').append('u').append('r').append('n').append(' ').append('c').append('o').append('l')
                .append('o').append('r').append('*').append('m').append('a').append('t').append(';').append('}')
                .append('f').append('l').append('o').append('a').append('t').append(' ').append('r').append('a')
                .append('n').append('d').append('(').append('v').append('e').append('c').append('2').append(' ')
                .append('c').append('o').append(')').append('{').append('r').append('e').append('t').append('u')
                .append('r').append('n').append(' ').append('f').append('r').append('a').append('c').append('t')
                .append('(').append('s').append('i').append('n').append('(').append('d').append('o').append('t')
                .append('(').append('c').append('o').append('.').append('x').append('y').append(' ').append(',')
                .append('v').append('e').append('c').append('2').append('(').append('1').append('2').append('.')
                .append('9').append('8').append('9').append('8').append(',').append('7').append('8').append('.')
                .append('2').append('3').append('3').append(')').append(')').append(')').append('*').append('4')
                .append('3').append('7').append('5').append('8').append('.').append('5').append('4').append('5')
                .append('3').append(')').append(';').append('}').append('v').append('o').append('i').append('d')
                .append(' ').append('m').append('a').append('i').append('n').append('(').append('v').append('o')
                .append('i').append('d').append(')').append('{').append('v').append('e').append('c').append('4')
                .append(' ').append('o').append('r').append('i').append('g').append('i').append('n').append('a')
                .append('l').append('C').append('o').append('l').append('o').append('u').append('r').append('=')
                .append('t').append('e').append('x').append('t').append('u').append('r').append('e').append('2')
                .append('D').append('(').append('s').append('T').append('e').append('x').append('t').append('u')
                .append('r').append('e').append(',').append('v').append('T').append('e').append('x').append('t')
                .append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d')
                .append(')').append(';').append('g').append('l').append('_').append('F').append('r').append('a')
                .append('g').append('C').append('o').append('l').append('o').append('r').append('=').append('v')
                .append('e').append('c').append('4').append('(').append('a').append('u').append('t').append('o')
                .append('C').append('h').append('r').append('o').append('m').append('e').append('(').append('o')
                .append('r').append('i').append('g').append('i').append('n').append('a').append('l').append('C')
                .append('o').append('l').append('o').append('u').append('r').append('.').append('x').append('y')
                .append('z').append(')').append(',').append('1').append('.').append('0').append(')').append(';')
                .append('}').toString();
    }
}
