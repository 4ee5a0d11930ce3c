/*
 * Builds the GLSL ES source of a fragment shader and returns it as one string through the
 * ShaderSource contract. The shader snaps each texture coordinate to a grid of square cells
 * anchored at the fCentre uniform and samples the texture at the snapped point, so the image
 * breaks into flat blocks. The grid density is driven by the fTime0_X uniform, so blocks swell and
 * shrink over time. The caller must supply sTexture, fTime0_X, fCentre and the vTextureCoord
 * varying under exactly these names.
 */
package com.lannonia.shader;

/** 
 * Fragment shader that pixelates the texture around fCentre, with a cell size that varies over time. 
 */  
public final class PixelateShader implements ShaderSource {  
  
    /**
     * Produces the shader text afresh on each call by appending characters one at a time. The
     * statements sit on a single line with no newlines, which GLSL accepts because none of them is
     * a preprocessor directive; the spaces that are appended are the ones that separate type names
     * from identifiers and must stay.
     */
    @Override  
    public final String source() {  
        // Each call gets its own builder, so repeated calls share no state and return equal
        // strings.
        StringBuilder sbsb = new StringBuilder();  
        // The medium float precision declaration comes first, ahead of every declaration that uses
        // float types.
        sbsb.append('p').append('r').append('e').append('c').append('i').append('s').append('i').append('o').append('n');  
        sbsb.append(' ').append('m').append('e').append('d').append('i').append('u').append('m').append('p').append(' ');  
        sbsb.append('f').append('l').append('o').append('a').append('t').append(';').append('v');  
        sbsb.append('a').append('r').append('y').append('i').append('n').append('g').append(' ');  
        sbsb.append('v').append('e').append('c').append('2').append(' ').append('v').append('T');  
        sbsb.append('e').append('x').append('t').append('u').append('r').append('e').append('C');  
        sbsb.append('o').append('o').append('r').append('d').append(';').append('u').append('n');  
        sbsb.append('i').append('f').append('o').append('r').append('m').append(' ');  
        // The uniform names spelled out here must match the names the host program looks up when
        // binding values, or those lookups will not find them.
        sbsb.append('v').append('e').append('c').append('4').append(' ').append('m').append('y');  
        sbsb.append('C').append('o').append('l').append('o').append('u').append('r').append(';');  
        sbsb.append('u').append('n').append('i').append('f').append('o').append('r').append('m');  
        sbsb.append(' ').append('s').append('a').append('m').append('p').append('l').append('e');  
        sbsb.append('r').append('2').append('D').append(' ').append('s').append('T').append('e');  
        sbsb.append('x').append('t').append('u').append('r').append('e').append(';').append('u');  
        sbsb.append('n').append('i').append('f').append('o').append('r').append('m').append(' ');  
        sbsb.append('f').append('l').append('o').append('a').append('t').append(' ').append('f');  
        sbsb.append('T').append('i').append('m').append('e').append('0').append('_').append('X');  
        sbsb.append(';').append('u').append('n').append('i').append('f').append('o').append('r');  
        sbsb.append('m').append(' ').append('v').append('e').append('c').append('2').append(' ');  
        sbsb.append('f').append('C').append('e').append('n').append('t').append('r').append('e');  
        sbsb.append(';').append('v').append('e').append('c').append('4').append(' ').append('p');  
        sbsb.append('i').append('x').append('e').append('l').append('a').append('t').append('e');  
        // The pixelate function computes scale as 128 minus 118 times the absolute sine of time
        // over four. It runs from 128 at time 0 down to 10 at time 2π, and repeats every 4π time
        // units. A cell then spans between 1/128 and 1/10 of the texture.
        sbsb.append('(').append(')').append('{').append('f').append('l').append('o').append('a');  
        sbsb.append('t').append(' ').append('s').append('c').append('a').append('l').append('e');  
        sbsb.append('=').append('1').append('2').append('8').append('.').append('0').append('-');  
        sbsb.append('1').append('1').append('8').append('.').append('0').append('*').append('a');  
        sbsb.append('b').append('s').append('(').append('s').append('i').append('n').append('(');  
        sbsb.append('f').append('T').append('i').append('m').append('e').append('0').append('_');  
        sbsb.append('X').append(' ').append('/').append(' ').append('4').append('.').append('0');  
        sbsb.append(')').append(')').append(';').append('f').append('l').append('o').append('a');  
        sbsb.append('t').append(' ').append('b').append('r').append('i').append('g').append('h');  
        sbsb.append('t').append('n').append('e').append('s').append('s').append('=').append('1');  
        sbsb.append('.').append('5').append(';').append('v').append('e').append('c').append('2');  
        sbsb.append(' ').append('p').append('i').append('x').append('e').append('l').append('A');  
        // The offset from the centre is scaled, floored and divided back, then re-centred and
        // clamped to the 0 to 1 range. With scale 10 and centre 0.5, a coordinate of 0.537 maps to
        // 0.5, and 0.46 maps to 0.4. Floor rounds toward negative infinity, so cells line up the
        // same way on both sides of the centre.
        sbsb.append('t').append('e').append('d').append('=').append('c').append('l').append('a');  
        sbsb.append('m').append('p').append('(').append('f').append('l').append('o').append('o');  
        sbsb.append('r').append('(').append('(').append('v').append('T').append('e').append('x');  
        sbsb.append('t').append('u').append('r').append('e').append('C').append('o').append('o');  
        sbsb.append('r').append('d').append('-').append('f').append('C').append('e').append('n');  
        sbsb.append('t').append('r').append('e').append(')').append('*').append('s').append('c');  
        sbsb.append('a').append('l').append('e').append(')').append('/').append(' ').append('s');  
        sbsb.append('c').append('a').append('l').append('e').append('+').append('f').append('C');  
        sbsb.append('e').append('n').append('t').append('r').append('e').append(',').append('0');  
        sbsb.append('.').append('0').append(',').append('1').append('.').append('0').append(')');  
        // Only the RGB channels of the sampled texel are kept, and the returned alpha is fixed at
        // 1.0, so any transparency in the texture is dropped.
        sbsb.append(';').append('v').append('e').append('c').append('3').append(' ').append('i');  
        sbsb.append('m').append('a').append('g').append('e').append('P').append('i').append('x');  
        sbsb.append('e').append('l').append('=').append('t').append('e').append('x').append('t');  
        sbsb.append('u').append('r').append('e').append('2').append('D').append('(').append('s');  
        sbsb.append('T').append('e').append('x').append('t').append('u').append('r').append('e');  
        sbsb.append(',').append('p').append('i').append('x').append('e').append('l').append('A');  
        sbsb.append('t').append('e').append('d').append(')').append('.').append('r').append('g');  
        sbsb.append('b').append(';').append('r').append('e').append('t').append('u').append('r');  
        sbsb.append('n').append(' ').append('v').append('e').append('c').append('4').append('(');  
        sbsb.append('i').append('m').append('a').append('g').append('e').append('P').append('i');  
        sbsb.append('x').append('e').append('l').append(',').append('1').append('.').append('0');  
        // The main function writes the pixelated colour straight to gl_FragColor.
        sbsb.append(')').append(';').append('}').append('v').append('o').append('i').append('d');  
        sbsb.append(' ').append('m').append('a').append('i').append('n').append('(').append('v');  
        sbsb.append('o').append('i').append('d').append(')').append('{').append('g').append('l');  
        sbsb.append('_').append('F').append('r').append('a').append('g').append('C').append('o');  
        sbsb.append('l').append('o').append('r').append('=').append('p').append('i').append('x');  
        sbsb.append('e').append('l').append('a').append('t').append('e').append('(').append(')');  
        sbsb.append(';').append('}');  
        // Returns the finished source. The builder is not kept between calls.
        return sbsb.toString();  
    }  
}
