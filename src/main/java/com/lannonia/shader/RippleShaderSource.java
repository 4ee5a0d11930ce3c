/*
 * Supplies, through the ShaderSource contract, the text of a GLSL fragment shader that moves
 * texture lookups inside a ring which widens from a centre point as time passes, and leaves pixels
 * outside the ring unchanged. The text is built anew on every call by appending single characters
 * to one StringBuilder. firstPart, secondPart and thirdPart are successive names for that same
 * builder, because append returns the builder itself, so the pieces are joined purely by call
 * order. The rendering side must bind sTexture, fTime0_X and fCentre and provide vTextureCoord
 * from its vertex stage. fCentre is subtracted from vTextureCoord, so it must be given in texture
 * coordinates.
 */
package com.lannonia.shader;

/**
 * Has no fields, so any instance can be shared, and every call to source() returns an equal
 * string. The class is final, so changing the effect means editing the appended characters
 * themselves.
 */
public final class RippleShaderSource implements ShaderSource
{
    // GLSL fragment shader that distorts the texture with an expanding ripple around fCentre.
    @Override
    public final String source() {
        StringBuilder firstPart = new StringBuilder().append('p').append('r').append('e').append('c').append('i')
                .append('s').append('i').append('o').append('n').append(' ').append('h').append('i').append('g')
                .append('h').append('p').append(' ').append('f').append('l').append('o').append('a').append('t')
                .append(';').append('v').append('a').append('r').append('y').append('i').append('n').append('g')
                .append(' ').append('v').append('e').append('c').append('2').append(' ').append('v').append('T')
                .append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o')
                .append('o').append('r').append('d').append(';').append('u').append('n').append('i').append('f')
                .append('o').append('r').append('m').append(' ').append('v').append('e').append('c').append('4')
                .append(' ').append('m').append('y').append('C').append('o').append('l').append('o').append('u')
                .append('r').append(';').append('u').append('n').append('i').append('f').append('o').append('r')
                .append('m').append(' ').append('s').append('a').append('m').append('p').append('l').append('e')
                .append('r').append('2').append('D').append(' ').append('s').append('T').append('e').append('x')
                .append('t').append('u').append('r').append('e').append(';').append('u').append('n').append('i')
                .append('f').append('o').append('r').append('m').append(' ').append('h').append('i').append('g')
                .append('h').append('p').append(' ').append('f').append('l').append('o').append('a').append('t')
                .append(' ').append('f').append('T').append('i').append('m').append('e').append('0').append('_')
                .append('X').append(';').append('c').append('o').append('n').append('s').append('t').append(' ')
                .append('f').append('l').append('o').append('a').append('t').append(' ').append('W').append('a')
                .append('v').append('e').append('L').append('e').append('n').append('g').append('t').append('h')
                .append('=').append('0').append('.').append('1').append(';').append('c').append('o').append('n')
                .append('s').append('t').append(' ').append('f').append('l').append('o').append('a').append('t')
                .append(' ').append('F').append('r').append('e').append('q').append('u').append('e').append('n')
                .append('c').append('y').append('=').append('5').append('.').append('0').append(';').append('c')
                .append('o').append('n').append('s').append('t').append(' ').append('f').append('l').append('o')
                .append('a').append('t').append(' ').append('D').append('a').append('m').append('p').append('i')
                .append('n').append('g').append('=').append('3').append('.').append('0').append(';').append('c')
                .append('o').append('n').append('s').append('t').append(' ').append('f').append('l').append('o')
                .append('a').append('t').append(' ').append('W').append('a').append('v').append('e').append('H')
                .append('e').append('i').append('g').append('h').append('t').append('=').append('0').append('.')
                .append('1').append(';').append('c').append('o').append('n').append('s').append('t').append(' ')
                .append('f').append('l').append('o').append('a').append('t').append(' ').append('A').append('m')
                .append('p').append('l').append('i').append('t').append('u').append('d').append('e').append('=')
                .append('0').append('.').append('0').append('5').append(';').append('c').append('o').append('n')
                .append('s').append('t').append(' ').append('f').append('l').append('o').append('a').append('t')
                .append(' ').append('R').append('a').append('m').append('p').append('=').append('0').append('.')
                .append('1').append(';').append('u').append('n').append('i').append('f').append('o').append('r')
                .append('m').append(' ').append('v').append('e').append('c').append('2').append(' ').append('f')
                .append('C').append('e').append('n').append('t').append('r').append('e').append(';').append('v')
                .append('e').append('c').append('4').append(' ').append('P').append('S').append('_').append('R')
                .append('i').append('p').append('p').append('l').append('e').append('(').append('v').append('e')
                .append('c').append('2').append(' ').append('C').append('e').append('n').append('t').append('r')
                .append('e').append(')').append('{').append('/').append('*').append('f').append('l').append('o')
                .append('a').append('t').append('4').append(' ').append('C').append('o').append('l').append('=')
                .append('0').append(';').append('C').append('o').append('l').append('.').append('r').append('b')
                .append('=').append('I').append('N').append('.').append('U').append('V').append('.').append('x')
                .append('y').append(';').append('r').append('e').append('t').append('u').append('r').append('n')
                .append(' ').append('C').append('o').append('l').append(';').append('*').append('/').append(' ')
                .append('h').append('i').append('g').append('h').append('p').append(' ').append('v').append('e')
                .append('c').append('2').append(' ');
        // The squared distance D2 lets fragments outside the ring be rejected without a sqrt. The
        // outer radius L1 = mod(fTime0_X, 2.0) * 0.1 * 5.0 grows from 0 toward 1 over each 2 time
        // units and then jumps back to 0. The inner radius L2 trails it by WaveLength*Damping =
        // 0.3, clamped at 0. Example: at time 1.0, L1 = 0.5 and L2 = 0.2, so only fragments with
        // 0.2 <= D <= 0.5 are moved. dPhase is 0 at the leading edge and grows by about 2π for
        // every 0.1 inward. UpRamp stays 1 while L2 is 0, so a ring still attached to the centre
        // is not faded there. The segment ends partway through the dAmp expression.
        StringBuilder secondPart = firstPart.append('D').append('e').append('l').append('t').append('a').append('=')
                .append('v').append('T').append('e').append('x').append('t').append('u').append('r').append('e')
                .append('C').append('o').append('o').append('r').append('d').append('-').append('C').append('e')
                .append('n').append('t').append('r').append('e').append(';').append('h').append('i').append('g')
                .append('h').append('p').append(' ').append('f').append('l').append('o').append('a').append('t')
                .append(' ').append('D').append('2').append('=').append('d').append('o').append('t').append('(')
                .append('D').append('e').append('l').append('t').append('a').append(',').append('D').append('e')
                .append('l').append('t').append('a').append(')').append(';').append('h').append('i').append('g')
                .append('h').append('p').append(' ').append('f').append('l').append('o').append('a').append('t')
                .append(' ').append('L').append('1').append('=').append('m').append('o').append('d').append('(')
                .append('f').append('T').append('i').append('m').append('e').append('0').append('_').append('X')
                .append(',').append('2').append('.').append('0').append(')').append('*').append('W').append('a')
                .append('v').append('e').append('L').append('e').append('n').append('g').append('t').append('h')
                .append('*').append('F').append('r').append('e').append('q').append('u').append('e').append('n')
                .append('c').append('y').append(';').append('f').append('l').append('o').append('a').append('t')
                .append(' ').append('L').append('2').append('=').append('c').append('l').append('a').append('m')
                .append('p').append('(').append('L').append('1').append('-').append('(').append('W').append('a')
                .append('v').append('e').append('L').append('e').append('n').append('g').append('t').append('h')
                .append('*').append('D').append('a').append('m').append('p').append('i').append('n').append('g')
                .append(')').append(',').append('0').append('.').append('0').append(',').append('1').append('.')
                .append('0').append(')').append(';').append('i').append('f').append('(').append('(').append('D')
                .append('2').append(' ').append('>').append('=').append('(').append('L').append('2').append('*')
                .append('L').append('2').append(')').append(')').append('&').append('&').append('(').append('D')
                .append('2').append(' ').append('<').append('=').append('(').append('L').append('1').append('*')
                .append('L').append('1').append(')').append(')').append(')').append('{').append('f').append('l')
                .append('o').append('a').append('t').append(' ').append('D').append('=').append('s').append('q')
                .append('r').append('t').append('(').append('D').append('2').append(')').append(';').append('f')
                .append('l').append('o').append('a').append('t').append(' ').append('d').append('P').append('h')
                .append('a').append('s').append('e').append('=').append('(').append('(').append('L').append('1')
                .append('-').append('D').append(')').append('/').append(' ').append('W').append('a').append('v')
                .append('e').append('L').append('e').append('n').append('g').append('t').append('h').append(')')
                .append('*').append('2').append('.').append('0').append('*').append('3').append('.').append('1')
                .append('4').append('1').append(';').append('f').append('l').append('o').append('a').append('t')
                .append(' ').append('H').append('=').append('(').append('L').append('1').append('+').append('L')
                .append('2').append(')').append('/').append(' ').append('2').append('.').append('0').append(';')
                .append('f').append('l').append('o').append('a').append('t').append(' ').append('H').append('2')
                .append('=').append('(').append('L').append('1').append('-').append('L').append('2').append(')')
                .append('/').append(' ').append('2').append('.').append('0').append(';').append('f').append('l')
                .append('o').append('a').append('t').append(' ').append('U').append('p').append('R').append('a')
                .append('m').append('p').append('=').append('1').append('.').append('0').append(';').append('i')
                .append('f').append('(').append('L').append('2').append(' ').append('!').append('=').append('0')
                .append('.').append('0').append(')').append('U').append('p').append('R').append('a').append('m')
                .append('p').append('=').append('s').append('m').append('o').append('o').append('t').append('h')
                .append('s').append('t').append('e').append('p').append('(').append('L').append('2').append(',')
                .append('L').append('2').append('+').append('R').append('a').append('m').append('p').append(',')
                .append('D').append(')').append(';').append('h').append('i').append('g').append('h').append('p')
                .append(' ').append('f').append('l').append('o').append('a').append('t').append(' ').append('d')
                .append('A').append('m').append('p').append('=').append('U').append('p').append('R').append('a')
                .append('m').append('p');
        StringBuilder thirdPart = secondPart.append('*').append('(').append('1').append('.').append('0').append('-')
                .append('s').append('m').append('o').append('o').append('t').append('h').append('s').append('t')
                .append('e').append('p').append('(').append('L').append('1').append('-').append('R').append('a')
                .append('m').append('p').append(',').append('L').append('1').append(',').append('D').append(')')
                .append(')').append('*').append('A').append('m').append('p').append('l').append('i').append('t')
                .append('u').append('d').append('e').append(';').append('h').append('i').append('g').append('h')
                .append('p').append(' ').append('f').append('l').append('o').append('a').append('t').append(' ')
                .append('s').append('=').append('s').append('i').append('n').append('(').append('d').append('P')
                .append('h').append('a').append('s').append('e').append(')').append(';').append('h').append('i')
                .append('g').append('h').append('p').append(' ').append('f').append('l').append('o').append('a')
                .append('t').append(' ').append('c').append('=').append('c').append('o').append('s').append('(')
                .append('d').append('P').append('h').append('a').append('s').append('e').append(')').append(';')
                .append('f').append('l').append('o').append('a').append('t').append(' ').append('R').append('=')
                .append('c').append('*').append('d').append('A').append('m').append('p').append('+').append('(')
                .append('(').append('s').append('*').append('A').append('m').append('p').append('l').append('i')
                .append('t').append('u').append('d').append('e').append(')').append('/').append('(').append('L')
                .append('1').append('-').append('L').append('2').append(')').append(')').append(';').append('/')
                .append('*').append('f').append('l').append('o').append('a').append('t').append('2').append(' ')
                .append('V').append('=').append('n').append('o').append('r').append('m').append('a').append('l')
                .append('i').append('z').append('e').append('(').append('f').append('l').append('o').append('a')
                .append('t').append('2').append('(').append('-').append('R').append(',').append('1').append(')')
                .append(')').append(';').append('f').append('l').append('o').append('a').append('t').append('2')
                .append(' ').append('P').append('=').append('f').append('l').append('o').append('a').append('t')
                .append('2').append('(').append('0').append(',').append('-').append('1').append(')').append(';')
                .append('f').append('l').append('o').append('a').append('t').append(' ').append('c').append('o')
                .append('s').append('p').append('1').append('=').append('d').append('o').append('t').append('(')
                .append('V').append(',').append('P').append(')').append(';').append('f').append('l').append('o')
                .append('a').append('t').append(' ').append('N').append('A').append('_').append('N').append('W')
                .append('=').append('N').append('A').append('i').append('r').append('/').append('N').append('W')
                .append('a').append('t').append('e').append('r').append(';').append('f').append('l').append('o')
                .append('a').append('t').append(' ').append('c').append('o').append('s').append('p').append('2')
                .append('=').append('s').append('q').append('r').append('t').append('(').append('1').append('-')
                .append('(').append('(').append('N').append('A').append('_').append('N').append('W').append('*')
                .append('N').append('A').append('_').append('N').append('W').append(')').append('*').append('(')
                .append('1').append('-').append('c').append('o').append('s').append('p').append('1').append('*')
                .append('c').append('o').append('s').append('p').append('1').append(')').append(')').append(')')
                .append(';').append('f').append('l').append('o').append('a').append('t').append('2').append(' ')
                .append('V').append('r').append('e').append('f').append('r').append('a').append('c').append('t')
                .append('=').append('N').append('A').append('_').append('N').append('W').append('*').append('V')
                .append('+').append('(').append('(').append('c').append('o').append('s').append('p').append('2')
                .append('-').append('N').append('A').append('_').append('N').append('W').append('*').append('c')
                .append('o').append('s').append('p').append('1').append(')').append('*').append('P').append(')')
                .append(';').append('f').append('l').append('o').append('a').append('t').append(' ').append('I')
                .append('=').append('D').append('+').append('(').append('(').append('W').append('a').append('v')
                .append('e').append('H').append('e').append('i').append('g').append('h').append('t').append('+')
                .append('d').append('A').append('m').append('p').append(')').append('*').append('V').append('r')
                .append('e').append('f').append('r').append('a').append('c').append('t').append('.').append('x')
                .append(' ').append('/').append(' ').append('V').append('r').append('e').append('f').append('r')
                .append('a').append('c');
        return thirdPart.append('t').append('.').append('y').append(')').append(';').append('/').append('*').append('*')
                .append('/').append(' ').append('h').append('i').append('g').append('h').append('p').append(' ')
                .append('f').append('l').append('o').append('a').append('t').append(' ').append('I').append('=')
                .append('D').append('+').append('(').append('(').append('W').append('a').append('v').append('e')
                .append('H').append('e').append('i').append('g').append('h').append('t').append('+').append('d')
                .append('A').append('m').append('p').append(')').append('*').append('R').append(')').append(';')
                .append('v').append('e').append('c').append('2').append(' ').append('Q').append('=').append('D')
                .append('e').append('l').append('t').append('a').append('*').append('I').append('/').append('D')
                .append('+').append('C').append('e').append('n').append('t').append('r').append('e').append(';')
                .append('r').append('e').append('t').append('u').append('r').append('n').append(' ').append('t')
                .append('e').append('x').append('t').append('u').append('r').append('e').append('2').append('D')
                .append('(').append('s').append('T').append('e').append('x').append('t').append('u').append('r')
                .append('e').append(',').append('Q').append(')').append(';').append('}').append('e').append('l')
                .append('s').append('e').append(' ').append('r').append('e').append('t').append('u').append('r')
                .append('n').append(' ').append('t').append('e').append('x').append('t').append('u').append('r')
                .append('e').append('2').append('D').append('(').append('s').append('T').append('e').append('x')
                .append('t').append('u').append('r').append('e').append(',').append('v').append('T').append('e')
                .append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o')
                .append('r').append('d').append(')').append(';').append('}').append('v').append('o').append('i')
                .append('d').append(' ').append('m').append('a').append('i').append('n').append('(').append('v')
                .append('o').append('i').append('d').append(')').append('{').append('g').append('l').append('_')
                .append('F').append('r').append('a').append('g').append('C').append('o').append('l').append('o')
                .append('r').append('=').append('P').append('S').append('_').append('R').append('i').append('p')
                .append('p').append('l').append('e').append('(').append('f').append('C').append('e').append('n')
                .append('t').append('r').append('e').append(')').append(';').append('}').toString();
    }
}
