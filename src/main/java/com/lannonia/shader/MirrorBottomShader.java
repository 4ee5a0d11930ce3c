/*
 * Supplies one-line GLSL text for a fragment shader that fills the rows below y = fCentre.y with a
 * reflection of the rows above that line, leaving x untouched. It reads the varying vTextureCoord
 * and the uniforms sTexture and fCentre, whose names must match the vertex shader's output and the
 * caller's uniform setup. MirrorTopShader reflects the opposite side with the same 2*fCentre.y - y
 * formula.
 */
package com.lannonia.shader;

/**
 * Mirrors the image across the horizontal line y = fCentre.y in texture space. Pixels with larger
 * y show the texture unchanged, and the rest show a reflection of that side.
 */
public final class MirrorBottomShader implements ShaderSource {
    /**
     * Unlike InvertShader, both branches pass the texel's alpha through unchanged. With fCentre.y
     * 0.3, a pixel at y 0.1 samples y 0.5 and a pixel at y 0.6 samples itself. So the texture
     * above y 0.6 shows once, while rows 0.3 to 0.6 show twice. MirrorTopShader also mirrors only
     * on a strict >, so at y exactly fCentre.y both shaders sample the pixel's own position. Each
     * call appends the characters into a new StringBuilder and returns the same newline-free
     * string, so a // comment added to it would cut off everything after it.
     */
    @Override
    public final String source() {
        // The strict > puts a pixel lying exactly on the line into the mirrored branch, where it
        // samples its own position. The mirrored y is 2*fCentre.y - y. With fCentre.y 0.5, a pixel
        // at y 0.2 samples y 0.8. The mirrored range runs from fCentre.y up to 2*fCentre.y, so it
        // passes 1.0 when fCentre.y is above 0.5. For example, fCentre.y 0.7 and y 0 sample y 1.4,
        // which then depends on the texture's wrap mode. Only the y component of fCentre is read.
        return new StringBuilder().append('p').append('r').append('e').append('c').append('i').append('s').append('i').append('o').append('n').append(' ').append('m').append('e').append('d').append('i').append('u').append('m').append('p').append(' ').append('f').append('l')
                .append('o').append('a').append('t').append(';').append('v').append('a').append('r').append('y').append('i').append('n').append('g').append(' ').append('v').append('e').append('c').append('2').append(' ').append('v').append('T').append('e').append('x')
                .append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append(';').append('u').append('n').append('i').append('f').append('o').append('r').append('m').append(' ').append('s').append('a').append('m')
                .append('p').append('l').append('e').append('r').append('2').append('D').append(' ').append('s').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append(';').append('u').append('n').append('i').append('f').append('o').append('r').append('m')
                .append(' ').append('v').append('e').append('c').append('2').append(' ').append('f').append('C').append('e').append('n').append('t').append('r').append('e').append(';').append('v').append('o').append('i').append('d').append(' ').append('m').append('a').append('i')
                .append('n').append('(').append('v').append('o').append('i').append('d').append(')').append('{').append('i').append('f').append('(').append('v').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o')
                .append('r').append('d').append('.').append('y').append(' ').append('>').append(' ').append('f').append('C').append('e').append('n').append('t').append('r').append('e').append('.').append('y').append(')').append('{').append('g').append('l').append('_').append('F')
                .append('r').append('a').append('g').append('C').append('o').append('l').append('o').append('r').append('=').append('t').append('e').append('x').append('t').append('u').append('r').append('e').append('2').append('D').append('(').append('s').append('T').append('e')
                .append('x').append('t').append('u').append('r').append('e').append(',').append('v').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append(')').append(';').append('}')
                .append('e').append('l').append('s').append('e').append('{').append('g').append('l').append('_').append('F').append('r').append('a').append('g').append('C').append('o').append('l').append('o').append('r').append('=').append('t').append('e').append('x').append('t')
                .append('u').append('r').append('e').append('2').append('D').append('(').append('s').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append(',').append('v').append('e').append('c').append('2').append('(').append('v').append('T')
                .append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append('.').append('x').append(',').append('f').append('C').append('e').append('n').append('t').append('r').append('e').append('.')
                .append('y').append('*').append('2').append('.').append('0').append('-').append('v').append('T').append('e').append('x').append('t').append('u').append('r').append('e').append('C').append('o').append('o').append('r').append('d').append('.').append('y').append(')')
                .append(')').append(';').append('}').append('}').toString();
    }
}
