/*
 * Produces the text of a GLSL ES fragment shader that keeps texture colours near one key hue and
 * turns every other pixel grey. For each fragment, main passes vTextureCoord to PS_Schindler.
 * PS_Schindler samples sTexture, converts the texel and KeyColour to YPbPr with ColourToYPbPr2,
 * and rotates the texel's chroma so the key's hue lies on the +x axis. It then scores how far
 * inside a fixed wedge around that axis the texel falls. That score, scaled by EdgeBlend and
 * clamped, mixes the texel with its own luma. The caller must compile this text and set KeyColour
 * before drawing, and the Java side holds no state.
 */
package com.lannonia.shader;

/** 
 * Fragment shader that keys out colours close to KeyColour, comparing them in YPbPr space. 
 */  
public final class OneColourShader implements ShaderSource{  
  
    /**
     * Builds one-line GLSL that compares each pixel's chroma with KeyColour's. Pixels whose chroma
     * lies inside a wedge around the key's hue keep their texture colour, and the rest fade to
     * their luma as grey. The text has no newlines, so a "//" comment or "#" directive inside it
     * would swallow the remainder.
     */
    @Override  
    public final String source() {  
        // Each call fills a fresh local builder, so the method shares nothing between calls and
        // always returns the same text.
        StringBuilder sbsb = new StringBuilder();  
        // Under GLSL ES 1.00, highp in a fragment shader needs GL_FRAGMENT_PRECISION_HIGH support
        // on the device.
        sbsb.append('p').append('r').append('e').append('c').append('i').append('s').append('i');  
        sbsb.append('o').append('n').append(' ').append('h').append('i').append('g').append('h');  
        sbsb.append('p').append(' ').append('f').append('l').append('o').append('a').append('t');  
        // vTextureCoord must match the vertex shader's varying. sTexture and KeyColour must match
        // the uniform names the caller sets. Only KeyColour's rgb is read.
        sbsb.append(';').append('v').append('a').append('r').append('y').append('i').append('n');  
        sbsb.append('g').append(' ').append('v').append('e').append('c').append('2').append(' ');  
        // vTextureCoord is the only per-fragment input; main hands it to PS_Schindler as INUV.
        sbsb.append('v').append('T').append('e').append('x').append('t').append('u').append('r');  
        sbsb.append('e').append('C').append('o').append('o').append('r').append('d').append(';');  
        sbsb.append('u').append('n').append('i').append('f').append('o').append('r').append('m');  
        sbsb.append(' ').append('v').append('e').append('c').append('4').append(' ').append('m');  
        sbsb.append('y').append('C').append('o').append('l').append('o').append('u').append('r');  
        sbsb.append(';').append('u').append('n').append('i').append('f').append('o').append('r');  
        sbsb.append('m').append(' ').append('s').append('a').append('m').append('p').append('l');  
        sbsb.append('e').append('r').append('2').append('D').append(' ').append('s').append('T');  
        sbsb.append('e').append('x').append('t').append('u').append('r').append('e').append(';');  
        sbsb.append('u').append('n').append('i').append('f').append('o').append('r').append('m');  
        sbsb.append(' ').append('s').append('a').append('m').append('p').append('l').append('e');  
        sbsb.append('r').append('2').append('D').append(' ').append('s').append('T').append('e');  
        sbsb.append('x').append('t').append('u').append('r').append('e').append('1').append(';');  
        sbsb.append('u').append('n').append('i').append('f').append('o').append('r').append('m');  
        sbsb.append(' ').append('f').append('l').append('o').append('a').append('t').append(' ');  
        sbsb.append('f').append('T').append('i').append('m').append('e').append('0').append('_');  
        sbsb.append('X').append(';').append('u').append('n').append('i').append('f').append('o');  
        sbsb.append('r').append('m').append(' ').append('v').append('e').append('c').append('4');  
        // GL sets every uniform to zero when the program links. A KeyColour that is never set
        // therefore reads as black, which has no chroma and falls into the hypot 0 case below.
        sbsb.append(' ').append('K').append('e').append('y').append('C').append('o').append('l');  
        // ColourToYPbPr2 maps RGB to (Y, Pb, Pr). White (1,1,1) gives (1, 0, 0) because each
        // chroma group of coefficients sums to zero.
        sbsb.append('o').append('u').append('r').append(';').append('v').append('e').append('c');  
        // ColourToYPbPr2 is appended ahead of PS_Schindler, which calls it twice. GLSL ES needs a
        // function declared before its first call, so this helper must stay above PS_Schindler in
        // the text.
        sbsb.append('3').append(' ').append('C').append('o').append('l').append('o').append('u');  
        sbsb.append('r').append('T').append('o').append('Y').append('P').append('b').append('P');  
        sbsb.append('r').append('2').append('(').append('v').append('e').append('c').append('3');  
        sbsb.append(' ').append('C').append(')').append('{').append('c').append('o').append('n');  
        sbsb.append('s').append('t').append(' ').append('m').append('a').append('t').append('3');  
        sbsb.append(' ').append('M').append('a').append('t').append('=').append('m').append('a');  
        // mat3 fills column by column, and C*Mat treats C as a row vector, so each group of three
        // numbers yields one output channel: Y = 0.299R + 0.587G + 0.114B. Writing Mat*C instead
        // would apply the transpose.
        sbsb.append('t').append('3').append('(').append('0').append('.').append('2').append('9');  
        sbsb.append('9').append(',').append('0').append('.').append('5').append('8').append('7');  
        sbsb.append(',').append('0').append('.').append('1').append('1').append('4').append(',');  
        // The second group gives Pb and the third gives Pr. Pure blue (0,0,1) maps to Y 0.114, Pb
        // 0.5, Pr -0.081312, and pure green maps to Y 0.587, Pb -0.331264, Pr -0.418688.
        sbsb.append('-').append('0').append('.').append('1').append('6').append('8').append('7');  
        sbsb.append('3').append('6').append(',').append('-').append('0').append('.').append('3');  
        sbsb.append('3').append('1').append('2').append('6').append('4').append(',').append('0');  
        sbsb.append('.').append('5').append(',').append('0').append('.').append('5').append(',');  
        sbsb.append('-').append('0').append('.').append('4').append('1').append('8').append('6');  
        sbsb.append('8').append('8').append(',').append('-').append('0').append('.').append('0');  
        sbsb.append('8').append('1').append('3').append('1').append('2').append(')').append(';');  
        sbsb.append('r').append('e').append('t').append('u').append('r').append('n').append(' ');  
        sbsb.append('C').append('*').append('M').append('a').append('t').append(';').append('}');  
        sbsb.append('v').append('e').append('c').append('3').append(' ').append('Y').append('P');  
        sbsb.append('b').append('P').append('r').append('T').append('o').append('C').append('o');  
        sbsb.append('l').append('o').append('u').append('r').append('(').append('v').append('e');  
        sbsb.append('c').append('3').append(' ').append('Y').append('P').append('b').append('P');  
        sbsb.append('r').append(')').append('{').append('c').append('o').append('n').append('s');  
        sbsb.append('t').append(' ').append('m').append('a').append('t').append('3').append(' ');  
        sbsb.append('M').append('a').append('t').append('=').append('m').append('a').append('t');  
        sbsb.append('3').append('(').append('1').append('.').append('0').append(',').append('0');  
        sbsb.append('.').append('0').append(',').append('1').append('.').append('4').append('0');  
        sbsb.append('2').append(',').append('1').append('.').append('0').append(',').append('-');  
        sbsb.append('0').append('.').append('3').append('4').append('4').append('1').append('3');  
        sbsb.append(',').append('-').append('0').append('.').append('7').append('1');  
        sbsb.append('4').append('1').append('3').append('6').append(',').append('1').append('.');  
        sbsb.append('0').append(',').append('1').append('.').append('7').append('7').append('2');  
        sbsb.append(',').append('0').append('.').append('0').append(')').append(';').append('r');  
        sbsb.append('e').append('t').append('u').append('r').append('n').append(' ').append('Y');  
        sbsb.append('P').append('b').append('P').append('r').append('*').append('M').append('a');  
        sbsb.append('t').append(';').append('}').append('c').append('o').append('n').append('s');  
        // ColourWedgeAngle and EdgeBlend are constants written into the text, not uniforms.
        // Changing the wedge width or the softness of its edge means editing these digits and
        // recompiling the shader.
        sbsb.append('t').append(' ').append('f').append('l').append('o').append('a').append('t');  
        sbsb.append(' ').append('C').append('o').append('l').append('o').append('u').append('r');  
        sbsb.append('W').append('e').append('d').append('g').append('e').append('A').append('n');  
        sbsb.append('g').append('l').append('e').append('=').append('0').append('.').append('4');  
        sbsb.append('5').append(';').append('c').append('o').append('n').append('s').append('t');  
        sbsb.append(' ').append('f').append('l').append('o').append('a').append('t').append(' ');  
        sbsb.append('E').append('d').append('g').append('e').append('B').append('l').append('e');  
        sbsb.append('n').append('d').append('=').append('1').append('0').append('.').append('0');  
        // PS_Schindler returns rgb only. It reads the key from the uniform on every call and takes
        // the texture coordinate as INUV.
        sbsb.append(';').append('v').append('e').append('c').append('3').append(' ').append('P');  
        sbsb.append('S').append('_').append('S').append('c').append('h').append('i').append('n');  
        sbsb.append('d').append('l').append('e').append('r').append('(').append('v').append('e');  
        sbsb.append('c').append('2').append(' ').append('I').append('N').append('U').append('V');  
        // C1 is both the colour that is kept and the source of the luma used for the grey.
        sbsb.append(')').append('{').append('v').append('e').append('c').append('3').append(' ');  
        sbsb.append('C').append('1').append('=').append('t').append('e').append('x').append('t');  
        sbsb.append('u').append('r').append('e').append('2').append('D').append('(').append('s');  
        sbsb.append('T').append('e').append('x').append('t').append('u').append('r').append('e');  
        // .rgb drops the texel's alpha before any maths, so alpha plays no part in the keying.
        sbsb.append(',').append('I').append('N').append('U').append('V').append(')').append('.');  
        sbsb.append('r').append('g').append('b').append(';').append('v').append('e').append('c');  
        // YBR.x, the texel's luma, is what an unkeyed pixel turns into. BR, its (Pb, Pr) pair, is
        // all the wedge test looks at. Scaling a colour scales Pb and Pr alike, so brightness
        // alone never moves a texel in or out of the wedge; it only changes how large kfg gets.
        sbsb.append('3').append(' ').append('Y').append('B').append('R').append('=').append('C');  
        sbsb.append('o').append('l').append('o').append('u').append('r').append('T').append('o');  
        sbsb.append('Y').append('P').append('b').append('P').append('r').append('2').append('(');  
        sbsb.append('C').append('1').append(')').append(';').append('v').append('e').append('c');  
        sbsb.append('2').append(' ').append('B').append('R').append('=').append('Y').append('B');  
        sbsb.append('R').append('.').append('y').append('z').append(';').append('v').append('e');  
        // KeyColourYBR depends only on the uniform, so every fragment of a draw computes the same
        // key luma, hypot, S and C.
        sbsb.append('c').append('3').append(' ').append('K').append('e').append('y').append('C');  
        sbsb.append('o').append('l').append('o').append('u').append('r').append('Y').append('B');  
        sbsb.append('R').append('=').append('C').append('o').append('l').append('o').append('u');  
        sbsb.append('r').append('T').append('o').append('Y').append('P').append('b').append('P');  
        sbsb.append('r').append('2').append('(').append('K').append('e').append('y').append('C');  
        sbsb.append('o').append('l').append('o').append('u').append('r').append('.').append('r');  
        sbsb.append('g').append('b').append(')').append(';').append('f').append('l').append('o');  
        // hypot is the length of the key's chroma. A grey KeyColour gives hypot 0 and leaves S and
        // C undefined, so the key needs some chroma. Pure red (1,0,0) gives Pb -0.1687, Pr 0.5 and
        // hypot about 0.528.
        sbsb.append('a').append('t').append(' ').append('h').append('y').append('p').append('o');  
        // hypot is the key's saturation in chroma units. Full red gives 0.528 and red at half
        // brightness (0.5,0,0) gives 0.264, yet both yield the same S and C, so only the key's hue
        // sets the wedge direction.
        sbsb.append('t').append('=').append('s').append('q').append('r').append('t').append('(');  
        sbsb.append('(').append('K').append('e').append('y').append('C').append('o').append('l');  
        sbsb.append('o').append('u').append('r').append('Y').append('B').append('R').append('.');  
        sbsb.append('y').append('*').append('K').append('e').append('y').append('C').append('o');  
        sbsb.append('l').append('o').append('u').append('r').append('Y').append('B').append('R');  
        sbsb.append('.').append('y').append(')').append('+').append('(').append('K').append('e');  
        sbsb.append('y').append('C').append('o').append('l').append('o').append('u').append('r');  
        sbsb.append('Y').append('B').append('R').append('.').append('z').append('*').append('K');  
        sbsb.append('e').append('y').append('C').append('o').append('l').append('o').append('u');  
        sbsb.append('r').append('Y').append('B').append('R').append('.').append('z').append(')');  
        sbsb.append(')').append(';').append('f').append('l').append('o').append('a').append('t');  
        // S and C are the sine and cosine of minus the key's hue angle in the (Pb, Pr) plane, so
        // C*C + S*S is 1. For pure red, C = -0.1687/0.528 ≈ -0.320 and S = -0.5/0.528 ≈ -0.947.
        sbsb.append(' ').append('S').append('=').append('-').append('K').append('e').append('y');  
        sbsb.append('C').append('o').append('l').append('o').append('u').append('r').append('Y');  
        sbsb.append('B').append('R').append('.').append('z').append(' ').append('/').append(' ');  
        sbsb.append('h').append('y').append('p').append('o').append('t').append(';').append('f');  
        sbsb.append('l').append('o').append('a').append('t').append(' ').append('C').append('=');  
        sbsb.append('K').append('e').append('y').append('C').append('o').append('l');  
        sbsb.append('o').append('u').append('r').append('Y').append('B').append('R').append('.');  
        sbsb.append('y').append(' ').append('/').append(' ').append('h').append('y').append('p');  
        sbsb.append('o').append('t').append(';').append('f').append('l').append('o').append('a');  
        sbsb.append('t').append(' ').append('T').append('=').append('K').append('e').append('y');  
        sbsb.append('C').append('o').append('l').append('o').append('u').append('r').append('Y');  
        sbsb.append('B').append('R').append('.').append('z').append(' ').append('/').append(' ');  
        sbsb.append('K').append('e').append('y').append('C').append('o').append('l').append('o');  
        sbsb.append('u').append('r').append('Y').append('B').append('R').append('.').append('y');  
        // Rotates the pixel's chroma so the key's hue lies on +x. XZ.x = (Pb*Pbk + Pr*Prk)/hypot
        // is the part along the key's direction, and XZ.y is the part across it. The key itself
        // lands on (hypot, 0).
        sbsb.append(';').append('v').append('e').append('c').append('2').append(' ').append('X');  
        sbsb.append('Z').append('=').append('v').append('e').append('c').append('2').append('(');  
        // A texel with the key's hue but less saturation keeps XZ.y at 0 and has a shorter XZ.x.
        // Dark red (0.5,0,0) has Pb -0.0844 and Pr 0.25, which gives XZ ≈ (0.264, 0), an edge of
        // 0, and kfg 0.264 before scaling.
        sbsb.append('B').append('R').append('.').append('x').append('*').append('C').append('-');  
        sbsb.append('B').append('R').append('.').append('y').append('*').append('S').append(',');  
        sbsb.append('B').append('R').append('.').append('x').append('*').append('S').append('+');  
        // A rotation keeps lengths, so XZ is as long as BR. Pure green's chroma length of about
        // 0.534 is still 0.534 after turning.
        sbsb.append('B').append('R').append('.').append('y').append('*').append('C').append(')');  
        // ColourWedgeAngle is in radians, as tan expects. tan(0.45) is about 0.483, a half-angle
        // of about 25.8 degrees on each side of the key hue.
        sbsb.append(';').append('f').append('l').append('o').append('a').append('t').append(' ');  
        sbsb.append('W').append('e').append('d').append('g').append('e').append('T').append('a');  
        // Keeping the angle between 0 and π/2 keeps WedgeTan positive and finite. A larger angle
        // lowers the edge XZPrime.x and lets more hues in.
        sbsb.append('n').append('=').append('t').append('a').append('n').append('(').append('C');  
        sbsb.append('o').append('l').append('o').append('u').append('r').append('W').append('e');  
        sbsb.append('d').append('g').append('e').append('A').append('n').append('g').append('l');  
        sbsb.append('e').append(')').append(';').append('v').append('e').append('c').append('2');  
        sbsb.append(' ').append('X').append('Z').append('P').append('r').append('i').append('m');  
        sbsb.append('e').append('=').append('X').append('Z').append(';').append('f').append('l');  
        sbsb.append('o').append('a').append('t').append(' ').append('k').append('f').append('g');  
        // XZPrime.x is where the wedge edge lies at the pixel's cross distance. A pixel is inside
        // the wedge when XZ.x exceeds |XZ.y| / tan(angle).
        sbsb.append('=').append('0').append('.').append('0').append(';').append('X').append('Z');  
        // abs makes the wedge symmetric, so hues at the same angle on either side of the key get
        // the same edge. For (1,0,0.2) against a red key, XZ ≈ (0.480, -0.090) and the edge is
        // 0.090/0.483 ≈ 0.185.
        sbsb.append('P').append('r').append('i').append('m').append('e').append('.').append('x');  
        sbsb.append('=').append('a').append('b').append('s').append('(').append('X').append('Z');  
        sbsb.append('.').append('y').append('/').append('W').append('e').append('d').append('g');  
        sbsb.append('e').append('T').append('a').append('n').append(')').append(';').append('i');  
        // kfg becomes how far inside the wedge the pixel lies, in chroma units. Pixels on the far
        // side of the key hue (XZ.x <= 0) or outside the wedge keep kfg 0.
        sbsb.append('f').append('(').append('(').append('X').append('Z').append('.').append('x');  
        // With the red key, pure green gives XZ.x ≈ (0.0559 - 0.2093)/0.528 ≈ -0.291. It fails
        // this first test and becomes grey at its luma of 0.587.
        sbsb.append(')').append('>').append(' ').append('0').append('.').append('0').append(')');  
        // Orange (1,0.5,0) passes the first test with XZ ≈ (0.382, 0.224). Its edge of 0.224/0.483
        // ≈ 0.463 lies beyond 0.382, so kfg stays 0 and orange turns grey at luma 0.5925.
        sbsb.append('{').append('i').append('f').append('(').append('X').append('Z').append('P');  
        sbsb.append('r').append('i').append('m').append('e').append('.').append('x').append(' ');  
        sbsb.append('<').append(' ').append('X').append('Z').append('.').append('x').append(')');  
        // For (1,0,0.2), the edge of 0.185 lies below XZ.x 0.480, so kfg becomes about 0.295.
        // EdgeBlend later raises that to the full 1, and the texel keeps its colour.
        sbsb.append('{').append('k').append('f').append('g').append('=').append('X').append('Z');  
        sbsb.append('.').append('x').append('-').append('X').append('Z').append('P').append('r');  
        sbsb.append('i').append('m').append('e').append('.').append('x').append(';').append('X');  
        sbsb.append('Z').append('=').append('X').append('Z').append('P').append('r').append('i');  
        sbsb.append('m').append('e').append(';').append('}').append('}').append('f').append('l');  
        sbsb.append('o').append('a').append('t').append(' ').append('Y').append('P').append('r');  
        sbsb.append('i').append('m').append('e').append('=').append('Y').append('B').append('R');  
        sbsb.append('.').append('x').append(';').append('{').append('f').append('l').append('o');  
        sbsb.append('a').append('t').append(' ').append('K').append('e').append('y').append('K');  
        sbsb.append('f').append('g').append('=').append('K').append('e').append('y').append('C');  
        sbsb.append('o').append('l').append('o').append('u').append('r').append('Y').append('B');  
        sbsb.append('R').append('.').append('x').append(';').append('f').append('l').append('o');  
        sbsb.append('a').append('t').append(' ').append('y').append('=').append('K').append('e');  
        sbsb.append('y').append('C').append('o').append('l').append('o').append('u').append('r');  
        sbsb.append('Y').append('B').append('R').append('.').append('x').append('/').append('K');  
        sbsb.append('e').append('y').append('K').append('f').append('g').append(';').append('}');  
        // EdgeBlend sets the width of the soft edge: kfg reaches 1 at 0.1 chroma units inside the
        // wedge. The key red itself gives 0.528*10, clamped to 1, and a pixel at XZ = (0.05, 0)
        // gives 0.5.
        sbsb.append('k').append('f').append('g').append('=').append('c').append('l').append('a');  
        // Because kfg grows with saturation, a texel of the key's hue needs only 0.1 chroma to be
        // kept in full. Dark red's 0.264 already clamps to 1.
        sbsb.append('m').append('p').append('(').append('k').append('f').append('g').append('*');  
        sbsb.append('E').append('d').append('g').append('e').append('B').append('l').append('e');  
        sbsb.append('n').append('d').append(',').append('0').append('.').append('0').append(',');  
        sbsb.append('1').append('.').append('0').append(')').append(';').append('f').append('l');  
        // kfg and Kbg always sum to 1, so the result is a straight mix of the two.
        sbsb.append('o').append('a').append('t').append(' ').append('K').append('b').append('g');  
        // With kfg clamped to [0,1], Kbg also stays in [0,1]. Each output channel therefore lies
        // between the texel's luma and the texel's own value.
        sbsb.append('=').append('1').append('.').append('0').append('-').append('k').append('f');  
        sbsb.append('g').append(';').append('X').append('Z').append('=').append('v').append('e');  
        sbsb.append('c').append('2').append('(').append('X').append('Z').append('.').append('x');  
        sbsb.append('*').append('C').append('+').append('X').append('Z').append('.').append('y');  
        sbsb.append('*').append('S').append(',').append('-').append('X').append('Z').append('.');  
        sbsb.append('x').append('*').append('S').append('+').append('X').append('Z').append('.');  
        sbsb.append('y').append('*').append('C').append(')').append(';').append('v').append('e');  
        sbsb.append('c').append('3').append(' ').append('X').append('Y').append('Z').append('=');  
        sbsb.append('v').append('e').append('c').append('3').append('(').append('Y').append('P');  
        sbsb.append('r').append('i').append('m').append('e').append(',').append('X').append('Z');  
        sbsb.append('.').append('x').append('y').append(')').append(';').append('f').append('l');  
        sbsb.append('o').append('a').append('t').append(' ').append('X').append('Y').append('Z');  
        sbsb.append('2').append('=').append('Y').append('B').append('R').append('.').append('x');  
        // The output mixes the texture colour C1 with its luma YBR.x. XYZ2 is a float, so the luma
        // fills all three channels as grey.
        sbsb.append(';').append('r').append('e').append('t').append('u').append('r').append('n');  
        // For kfg 0.5 and texel (0.6, 0.2, 0.2), luma is 0.1794 + 0.1174 + 0.0228 = 0.3196. The
        // result is 0.5*(0.6,0.2,0.2) + 0.5*0.3196 ≈ (0.460, 0.260, 0.260).
        sbsb.append(' ').append('C').append('1').append('*').append('k').append('f').append('g');  
        sbsb.append('+').append('X').append('Y').append('Z').append('2').append('*').append('K');  
        // Output alpha is fixed at 1.0, so the texture's alpha and KeyColour.a have no effect.
        sbsb.append('b').append('g').append(';').append('}').append('v').append('o').append('i');  
        // main is the entry point GL runs once per fragment. It keys the interpolated coordinate
        // and wraps the rgb result into gl_FragColor.
        sbsb.append('d').append(' ').append('m').append('a').append('i').append('n').append('(');  
        sbsb.append('v').append('o').append('i').append('d').append(')').append('{').append('g');  
        sbsb.append('l').append('_').append('F').append('r').append('a').append('g').append('C');  
        sbsb.append('o').append('l').append('o').append('r').append('=').append('v').append('e');  
        sbsb.append('c').append('4').append('(').append('P').append('S').append('_').append('S');  
        sbsb.append('c').append('h').append('i').append('n').append('d').append('l').append('e');  
        sbsb.append('r').append('(').append('v').append('T').append('e').append('x').append('t');  
        sbsb.append('u').append('r').append('e').append('C').append('o').append('o').append('r');  
        sbsb.append('d').append(')').append(',').append('1').append('.').append('0').append(')');  
        sbsb.append(';').append('}');  
        // Nothing here checks the GLSL. A mistyped character in any append shows up only as a
        // compile error when the caller passes this text to the GL driver.
        return sbsb.toString();  
    }  
}
